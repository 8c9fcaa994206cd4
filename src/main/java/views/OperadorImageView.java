/*
 * An AppCompatImageView peer backed by a managed image view: registration lists no native methods,
 * and its three constructors run the matching super constructor and then activate the managed
 * object with the same arguments when the instance is exactly OperadorImageView. The
 * reference-list pair lets the managed side add objects to refList and clear them again.
 */
package views;

public class OperadorImageView
	extends androidx.appcompat.widget.AppCompatImageView
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods =
			"";
	static {
		// Binds this Java peer to the managed type
		mono.android.Runtime.register ("Acciona.Droid.UI.Controls.OperadorImageView, Acciona.Droid", OperadorImageView.class, __md_methods);
	}


	public OperadorImageView (android.content.Context context)
	{
		super (context);
		if (getClass () == OperadorImageView.class) {
			// A subclass instance fails the exact-class test, so it is not activated here as the
			// managed OperadorImageView type.
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.OperadorImageView, Acciona.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
		}
	}

	public OperadorImageView (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == OperadorImageView.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.OperadorImageView, Acciona.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
		}
	}

	public OperadorImageView (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		if (getClass () == OperadorImageView.class) {
			// There is no four-argument constructor, so no defStyleRes can be supplied to this
			// view.
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.OperadorImageView, Acciona.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
		}
	}


	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}


	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}

	// Keeps objects referenced from the managed side reachable
	private java.util.ArrayList refList;
}
