package crc645fa6f588e57eb9c1;

public class BasicActivity
	extends androidx.appcompat.app.AppCompatActivity
	implements
		mono.android.IGCUserPeer
{
	/**
	 * Empty, so this base screen overrides nothing; it hosts the fragments of the screens derived
	 * from it through the support fragment manager it inherits.
	 */
	public static final String __md_methods =
			"";
	static {
		// Binds this Java peer to the managed type
		mono.android.Runtime.register ("Acciona.Droid.UI.Base.BasicActivity, Acciona.Droid", BasicActivity.class, __md_methods);
	}


	public BasicActivity ()
	{
		super ();
		if (getClass () == BasicActivity.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Base.BasicActivity, Acciona.Droid", "", this, new java.lang.Object[] {  });
		}
	}

	public BasicActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BasicActivity.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Base.BasicActivity, Acciona.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
