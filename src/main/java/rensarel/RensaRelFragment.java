/*
 * Forwards the fragment's activity results to managed code: the static initializer registers the
 * one native method, the constructors activate the managed instance, and the IGCUserPeer methods
 * add to or clear refList for the managed side.
 */
package rensarel;

public class RensaRelFragment
	extends crc645fa6f588e57eb9c1.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods =
			"n_onActivityResult:(IILandroid/content/Intent;)V:GetOnActivityResult_IILandroid_content_Intent_Handler\n" +
			"";
	static {
		// Binds this Java peer and its native methods to the managed type
		mono.android.Runtime.register ("Acciona.Droid.UI.Features.RensaRel.RensaRelFragment, Acciona.Droid", RensaRelFragment.class, __md_methods);
	}


	public RensaRelFragment ()
	{
		super ();
		// The exact-class check means an instance of a Java subclass is not activated here as this
		// managed type.
		if (getClass () == RensaRelFragment.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Features.RensaRel.RensaRelFragment, Acciona.Droid", "", this, new java.lang.Object[] {  });
		}
	}

	public RensaRelFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == RensaRelFragment.class) {
			// The second argument names the managed constructor's parameter types, here one Int32,
			// matching the object array that follows.
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Features.RensaRel.RensaRelFragment, Acciona.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public void onActivityResult (int requestCode, int resultCode, android.content.Intent data)
	{
		// The arguments are passed through unchanged; data may be null when the finished activity
		// returned no intent.
		n_onActivityResult (requestCode, resultCode, data);
	}

	private native void n_onActivityResult (int requestCode, int resultCode, android.content.Intent data);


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
