/*
 * An EditText peer whose logic sits in managed code; registration lists no native methods, so no
 * callbacks cross the boundary, only construction and reference tracking. Every constructor
 * delegates to the EditText constructor with the same parameters and then activates the managed
 * object, skipping activation when the runtime class is a subclass.
 */
package views;

public class DoubleEditText
	extends android.widget.EditText
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods =
			"";
	static {
		// Binds this Java peer to the managed type
		mono.android.Runtime.register ("Acciona.Droid.UI.Controls.DoubleEditText, Acciona.Droid", DoubleEditText.class, __md_methods);
	}


	public DoubleEditText (android.content.Context context)
	{
		super (context);
		// The comparison uses the exact runtime class, not instanceof, so a subclass of
		// DoubleEditText falls through without activation here.
		if (getClass () == DoubleEditText.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.DoubleEditText, Acciona.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
		}
	}

	public DoubleEditText (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == DoubleEditText.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.DoubleEditText, Acciona.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
		}
	}

	public DoubleEditText (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		if (getClass () == DoubleEditText.class) {
			// The object array boxes defStyleAttr as an Integer to match the Int32 named in the
			// signature string.
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.DoubleEditText, Acciona.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
		}
	}

	public DoubleEditText (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super (context, attrs, defStyleAttr, defStyleRes);
		if (getClass () == DoubleEditText.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.DoubleEditText, Acciona.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr, defStyleRes });
		}
	}


	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Duplicates are kept: adding the same object twice stores it twice until the next clear.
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
