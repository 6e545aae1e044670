package app.resources;

/**
 * Holder for a pair of resource ids.
 * */
public abstract class ResourceIdPair
{
    public static final int firstId = 2131558508;
    public static final int secondId = 2131558509;
}
