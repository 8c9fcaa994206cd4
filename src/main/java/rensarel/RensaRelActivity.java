/*
 * Routes the activity's back press into managed code: the static initializer registers the class
 * and its one native method with the runtime, each constructor activates the matching managed
 * instance, and the two reference methods fill or empty refList.
 */
package rensarel;

public class RensaRelActivity
	extends crc645fa6f588e57eb9c1.BasicActivity
	implements
		mono.android.IGCUserPeer
{
	/**
	 * Each entry is native method name, JNI signature and managed handler getter, joined by colons
	 * and ended by a newline.
	 */
	public static final String __md_methods =
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"";
	static {
		// Binds this Java peer and its native methods to the managed type
		mono.android.Runtime.register ("Acciona.Droid.UI.Features.RensaRel.RensaRelActivity, Acciona.Droid", RensaRelActivity.class, __md_methods);
	}


	public RensaRelActivity ()
	{
		super ();
		if (getClass () == RensaRelActivity.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Features.RensaRel.RensaRelActivity, Acciona.Droid", "", this, new java.lang.Object[] {  });
		}
	}

	public RensaRelActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == RensaRelActivity.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Features.RensaRel.RensaRelActivity, Acciona.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public void onBackPressed ()
	{
		// super.onBackPressed is not called here, so the default back behavior happens only if the
		// managed handler calls it.
		n_onBackPressed ();
	}

	private native void n_onBackPressed ();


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
