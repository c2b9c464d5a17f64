/*
 * Base for random sources whose subclasses supply the java.util.Random instance.
 */
package unnamed;

import java.util.Random;

public abstract class RandomProvider extends BaseRandom {
    public abstract Random random();

    public RandomProvider() {
        super(0);
    }
}
