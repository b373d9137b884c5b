// Stand-in written for this project for the kankan wheel widget library, which no package registry serves.
package kankan.wheel.widget;

/** Told whenever a {@link WheelView}'s current item changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
