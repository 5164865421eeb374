/*
 * Starts the game in the JVM host (Phone) and plays it from standard input, one command a line:
 * tap X Y (game coordinates, 640x1136), wait MS, back, close (presses the dialog's button), pause,
 * resume, quit. After the first screen and after each command it prints what the screen shows.
 * Run by the README's start command with plain java, which passes standard input on.
 */
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void play() throws IOException {
        Phone phone = new Phone();
        System.out.print(phone.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] word = line.trim().split("\\s+");
            switch (word[0]) {
            case "tap":
                phone.tap(Integer.parseInt(word[1]), Integer.parseInt(word[2]));
                break;
            case "wait":
                phone.run(Long.parseLong(word[1]));
                break;
            case "back":
                phone.back();
                break;
            case "close":
                phone.close();
                break;
            case "pause":
                phone.pause();
                break;
            case "resume":
                phone.resume();
                break;
            case "quit":
                phone.quit();
                return;
            default:
                System.out.println("? tap X Y | wait MS | back | close | pause | resume | quit");
                continue;
            }
            System.out.print("> " + line.trim() + "\n" + phone.screen());
        }
    }
}
