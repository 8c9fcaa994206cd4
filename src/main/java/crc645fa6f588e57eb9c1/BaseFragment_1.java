package crc645fa6f588e57eb9c1;

public class BaseFragment_1
	extends androidx.fragment.app.Fragment
	implements
		mono.android.IGCUserPeer
{
	/**
	 * Empty, so this base fragment overrides nothing. The managed type is generic (`1), hence the
	 * _1 in the Java name.
	 */
	public static final String __md_methods =
			"";
	static {
		// Binds this Java peer to the managed type
		mono.android.Runtime.register ("Acciona.Droid.UI.Base.BaseFragment`1, Acciona.Droid", BaseFragment_1.class, __md_methods);
	}


	public BaseFragment_1 ()
	{
		super ();
		if (getClass () == BaseFragment_1.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Base.BaseFragment`1, Acciona.Droid", "", this, new java.lang.Object[] {  });
		}
	}

	public BaseFragment_1 (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BaseFragment_1.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Base.BaseFragment`1, Acciona.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
