/*
 * The reversi AI behind jp.brironor.battle.AI.JNIcallAI.
 * board[x + 8 * y] holds 0 empty, 1 black, 2 white. The side `color` gets ONE stone on the move
 * that a negamax search `depth` plies further rates best (position weights and mobility); nothing
 * is flipped here: the Java side finds the new stone and flips through applyFlips.
 */
#include <jni.h>

static const int WEIGHTS[64] = {
    100, -20, 10,  5,  5, 10, -20, 100,
    -20, -50, -2, -2, -2, -2, -50, -20,
     10,  -2,  1,  1,  1,  1,  -2,  10,
      5,  -2,  1,  0,  0,  1,  -2,   5,
      5,  -2,  1,  0,  0,  1,  -2,   5,
     10,  -2,  1,  1,  1,  1,  -2,  10,
    -20, -50, -2, -2, -2, -2, -50, -20,
    100, -20, 10,  5,  5, 10, -20, 100,
};

static const int DX[8] = { -1, 0, 1, -1, 1, -1, 0, 1 };
static const int DY[8] = { -1, -1, -1, 0, 0, 1, 1, 1 };

/* Counts what color at (x, y) would flip (0: illegal); with apply, plays it on b. */
static int play(int *b, int x, int y, int color, int apply) {
    int enemy = 3 - color, flipped = 0, d;
    if (b[x + 8 * y] != 0) {
        return 0;
    }
    for (d = 0; d < 8; ++d) {
        int px = x + DX[d], py = y + DY[d], run = 0;
        while (px >= 0 && px < 8 && py >= 0 && py < 8 && b[px + 8 * py] == enemy) {
            px += DX[d];
            py += DY[d];
            ++run;
        }
        if (run > 0 && px >= 0 && px < 8 && py >= 0 && py < 8 && b[px + 8 * py] == color) {
            flipped += run;
            while (apply && run-- > 0) {
                px -= DX[d];
                py -= DY[d];
                b[px + 8 * py] = color;
            }
        }
    }
    if (apply && flipped > 0) {
        b[x + 8 * y] = color;
    }
    return flipped;
}

static int mobility(int *b, int color) {
    int i, n = 0;
    for (i = 0; i < 64; ++i) {
        if (play(b, i % 8, i / 8, color, 0) > 0) {
            ++n;
        }
    }
    return n;
}

static int evaluate(int *b, int color) {
    int i, score = 0;
    for (i = 0; i < 64; ++i) {
        if (b[i] == color) {
            score += WEIGHTS[i];
        } else if (b[i] == 3 - color) {
            score -= WEIGHTS[i];
        }
    }
    return score + 5 * (mobility(b, color) - mobility(b, 3 - color));
}

/* Negamax with alpha-beta; *best receives the chosen cell (-1 when color has no move). */
static int search(int *b, int color, int depth, int alpha, int beta, int *best) {
    int i, j, next[64], bestValue = -1000000;
    *best = -1;
    if (depth < 0) {
        return evaluate(b, color);
    }
    for (i = 0; i < 64; ++i) {
        int reply, value;
        for (j = 0; j < 64; ++j) {
            next[j] = b[j];
        }
        if (play(next, i % 8, i / 8, color, 1) == 0) {
            continue;
        }
        value = -search(next, 3 - color, depth - 1, -beta, -alpha, &reply);
        if (*best < 0 || value > bestValue) {
            bestValue = value;
            *best = i;
        }
        if (bestValue > alpha) {
            alpha = bestValue;
        }
        if (alpha >= beta) {
            break;
        }
    }
    if (*best < 0) {
        /* A pass: the other side moves on the same board. */
        int reply;
        return mobility(b, 3 - color) > 0
            ? -search(b, 3 - color, depth - 1, -beta, -alpha, &reply)
            : evaluate(b, color);
    }
    return bestValue;
}

JNIEXPORT void JNICALL Java_jp_brironor_battle_AI_JNIcallAI(JNIEnv *env, jclass cls,
        jintArray buffer, jint color, jint depth) {
    jint *cells = (*env)->GetIntArrayElements(env, buffer, NULL);
    int b[64], i, best;
    (void) cls;
    for (i = 0; i < 64; ++i) {
        b[i] = cells[i];
    }
    search(b, color, depth, -1000000, 1000000, &best);
    if (best >= 0) {
        cells[best] = color;
    }
    (*env)->ReleaseIntArrayElements(env, buffer, cells, 0);
}
