package app.resources;

/**
 * Holder for a single resource id.
 * */
public abstract class ResourceIdSingle
{
    public static final int onlyId = 2131689475;
}
