/*
 * A LinearLayout peer for a managed expandable control: registration lists no native methods, so
 * nothing but construction and reference tracking reaches the managed type. Each of the four
 * constructors calls the LinearLayout constructor with the same parameters, then activates the
 * managed object with a signature string naming those parameter types, unless the instance belongs
 * to a subclass.
 */
package views;

public class ExpandControlView
	extends android.widget.LinearLayout
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods =
			"";
	static {
		// Binds this Java peer to the managed type
		mono.android.Runtime.register ("Acciona.Droid.UI.Controls.ExpandControlView, Acciona.Droid", ExpandControlView.class, __md_methods);
	}


	public ExpandControlView (android.content.Context context)
	{
		super (context);
		// Activate is reached only after super has returned, so the LinearLayout is already
		// initialized when the managed side receives this instance.
		if (getClass () == ExpandControlView.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.ExpandControlView, Acciona.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
		}
	}

	public ExpandControlView (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == ExpandControlView.class) {
			// Inflating the view from a layout uses this two-argument form; attrs goes unchanged
			// to both LinearLayout and the managed constructor.
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.ExpandControlView, Acciona.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
		}
	}

	public ExpandControlView (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		if (getClass () == ExpandControlView.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.ExpandControlView, Acciona.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
		}
	}

	public ExpandControlView (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super (context, attrs, defStyleAttr, defStyleRes);
		if (getClass () == ExpandControlView.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.ExpandControlView, Acciona.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr, defStyleRes });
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
		// Only the contents are dropped; refList stays allocated and is reused by the next add.
		if (refList != null)
			refList.clear ();
	}

	// Keeps objects referenced from the managed side reachable
	private java.util.ArrayList refList;
}
