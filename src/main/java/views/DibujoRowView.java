/*
 * A LinearLayout peer for a managed row view: registration lists no native methods, so the Java
 * side only builds the layout, activates the managed object and tracks references for it. All four
 * constructors follow one pattern: run the LinearLayout super constructor, then activate the
 * managed type with the same arguments only when the instance is exactly DibujoRowView.
 */
package views;

public class DibujoRowView
	extends android.widget.LinearLayout
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods =
			"";
	static {
		// Binds this Java peer to the managed type
		mono.android.Runtime.register ("Acciona.Droid.UI.Controls.DibujoRowView, Acciona.Droid", DibujoRowView.class, __md_methods);
	}


	public DibujoRowView (android.content.Context context)
	{
		super (context);
		if (getClass () == DibujoRowView.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.DibujoRowView, Acciona.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
		}
	}

	public DibujoRowView (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == DibujoRowView.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.DibujoRowView, Acciona.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
		}
	}

	public DibujoRowView (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		if (getClass () == DibujoRowView.class) {
			// Three parameter types in the signature, Context, IAttributeSet and Int32, line up
			// with the three objects passed.
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.DibujoRowView, Acciona.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
		}
	}

	public DibujoRowView (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super (context, attrs, defStyleAttr, defStyleRes);
		if (getClass () == DibujoRowView.class) {
			// This form adds an explicit defStyleRes, passed to the managed side as a second
			// Int32.
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.DibujoRowView, Acciona.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr, defStyleRes });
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
		// Clearing keeps the list itself for later adds; calling this before any add does nothing
		// because the list is still null.
		if (refList != null)
			refList.clear ();
	}

	// Keeps objects referenced from the managed side reachable
	private java.util.ArrayList refList;
}
