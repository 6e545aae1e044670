package app.resources;

/**
 * Holder for three resource ids.
 * */
public abstract class ResourceIdTriple
{
    public static final int firstId = 2132017266;
    public static final int secondId = 2132017267;
    public static final int thirdId = 2132017527;
}
