/*
 * Stand-in for the device's OpenGL ES 1.0 (javax.microedition.khronos.opengles.GL10), which the
 * JVM host does not have. GL is a renderer and a device, so it is not rebuilt: every call is
 * accepted and draws nothing; glGenTextures hands out fresh texture names so that TextureManager's
 * uploads and deletes run as on a phone.
 */
package host;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public final class StandInGL {
    private StandInGL() {
    }

    public static GL10 create() {
        final AtomicInteger names = new AtomicInteger();
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures")) {
                        int[] ids = (int[]) args[1];
                        for (int i = 0; i < (int) args[0]; i++) {
                            // Names count up from 1 and are never handed out again after a delete
                            // here, whereas a real GL10 may reuse a deleted texture name.
                            ids[(int) args[2] + i] = names.incrementAndGet();
                        }
                    }
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "StandInGL";
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? false : type == int.class ? 0 : null;
                });
    }
}
