/*
 * Reports a size through two int getters and holds no state.
 */
package app.geometry;

/**
 * Something with a width and a height, in pixels or dots.
 */
public interface Sized
{
    public int getWidth();

    public int getHeight();
}
