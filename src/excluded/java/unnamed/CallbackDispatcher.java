/*
 * Adapts one-argument callbacks to a PopupLayout, with kind choosing the action. Kind 0 passes on
 * the parent layout of the given coordinates, kind 1 stores a new content size and repositions,
 * and any other value runs an hj2 action on the view's thread. Every case returns rz6.a.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class CallbackDispatcher extends FunctionBase implements BlockFunction {
	public final int kind;
	public final PopupLayout owner;

	
    public CallbackDispatcher(PopupLayout owner, int kind) {
		super(1);
		this.kind = kind;
		this.owner = owner;
    }
	
	@Override
	public final Object invoke(Object value) {

		switch (kind) {
			case 0:
				Coordinates parent = ((Coordinates) value).parentLayout();
				// getClass makes a null parent fail here with a NullPointerException before it
				// reaches the owner.
				parent.getClass();
				this.owner.updateParentLayout(parent);
				break;
			case 1:
				PackedSize size = (PackedSize) value;
				long packed = size.value;
				// The size is stored first, so updatePosition runs with the new size already set.
				owner.setPopupContentSize_fhxjrPA(size);
				owner.updatePosition();
				break;

			default:
				hj2 action = (hj2) value;
				Handler handler = owner.getHandler();
				// run directly on the view's thread, otherwise post to it
				if ((handler != null ? handler.getLooper() : null) != Looper.myLooper()) {
					handler = owner.getHandler();
					if (handler != null) handler.post(new PostedRunnable(6, action));
				} else {
					action.invoke();
				}
				break;
		}
		return rz6.a;
	}
}
