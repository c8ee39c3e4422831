package app.lifecycle;

/** View tag ids. */
public abstract class ViewIds {
    /**
     * Tag id used to attach a {@link SavedStateOwner} to a view.
     */
    public static int TAG_ID = 0x7f0801b6;
}
