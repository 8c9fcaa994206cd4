/*
 * An EditText peer whose behavior lives in managed code: registration lists no native methods, so
 * only the four constructors and the reference-list methods cross into the managed type. Each
 * constructor first runs the matching EditText super constructor, then, for an instance that is
 * exactly DateEditText, activates the managed object with the same arguments.
 */
package views;

public class DateEditText
	extends android.widget.EditText
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods =
			"";
	static {
		// Binds this Java peer to the managed type
		mono.android.Runtime.register ("Acciona.Droid.UI.Controls.DateEditText, Acciona.Droid", DateEditText.class, __md_methods);
	}


	public DateEditText (android.content.Context context)
	{
		super (context);
		// Activation follows super so the view is already built on the Java side before the
		// managed constructor runs; subclasses skip it because getClass then differs.
		if (getClass () == DateEditText.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.DateEditText, Acciona.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
		}
	}

	public DateEditText (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == DateEditText.class) {
			// Parameter type names in the signature string are separated by colons and must match
			// the order and count of the object array, here two.
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.DateEditText, Acciona.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
		}
	}

	public DateEditText (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		if (getClass () == DateEditText.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.DateEditText, Acciona.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
		}
	}

	public DateEditText (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super (context, attrs, defStyleAttr, defStyleRes);
		if (getClass () == DateEditText.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.DateEditText, Acciona.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr, defStyleRes });
		}
	}


	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily, so a view that never receives a reference allocates none.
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
