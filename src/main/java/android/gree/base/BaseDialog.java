package android.gree.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.source.china.R;

/**
 * Base of the app's dialogs. The constructor sets the layout from getContentId() and then calls
 * init(), so subclass fields assigned in init() are bound before the subclass constructor body
 * runs (and field initializers of the subclass run after init()).
 */
public abstract class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context, R.style.BaseDialog);
		setContentView(getContentId());
		init();
	}

	abstract protected int getContentId();

	/**
	 * 绑定控件，设置监听
	 */
	abstract protected void init();

	/**
	 * Window animations of this dialog, a style with windowEnterAnimation/windowExitAnimation.
	 */
	protected void setAnimStyle(int style) {
		getWindow().setWindowAnimations(style);
	}

	/**
	 * Places the window at gravity and stretches it to the screen width; the layout's own
	 * margins keep a centred dialog off the screen edges.
	 */
	protected void setDialogGravity(int gravity) {
		getWindow().setGravity(gravity);
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = d.getWidth();
		getWindow().setAttributes(p);
	}
}
