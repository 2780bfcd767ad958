// Stand-in for the LuckyWheel library (not served): one segment of the wheel.
package rubikstudio.library.model;

/**
 * Only three of the library's fields are kept here.
 */
public class LuckyItem {

    public String topText;
    public int icon;
    public int color;
}
