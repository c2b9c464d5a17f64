package unnamed;

/** The base of TextUtilsKt; it holds no members of its own. */
public abstract class TextSupport {
}
