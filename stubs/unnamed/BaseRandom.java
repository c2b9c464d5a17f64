// Stand-in for the base of Kotlin's platform random (kotlin.random.Random): every random bit comes from
// the java.util.Random the subclass provides.
package unnamed;

import java.util.Random;

public abstract class BaseRandom extends kotlin.random.Random {
    public final int kind;

    public BaseRandom(int kind) {
        this.kind = kind;
    }

    public abstract Random random();

    /** The top bitCount bits of one random int, as Kotlin's AbstractPlatformRandom takes them. */
    @Override
    public int nextBits(int bitCount) {
        return (random().nextInt() >>> (32 - bitCount)) & (-bitCount >> 31);
    }
}
