package core;

/** The unit value. */
public class Unit {
    public static final Unit INSTANCE = new Unit();
}
