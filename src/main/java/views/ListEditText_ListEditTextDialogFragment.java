/*
 * A DialogFragment whose lifecycle callbacks all run in managed code: the static initializer
 * registers four native methods, and onCreate, onCreateView, onViewCreated and onDismiss each
 * forward their arguments unchanged to the matching one. The Android framework drives the order,
 * calling onCreate before onCreateView and onViewCreated after it; the two constructors activate
 * the managed instance before any of these can run.
 */
package views;

public class ListEditText_ListEditTextDialogFragment
	extends androidx.fragment.app.DialogFragment
	implements
		mono.android.IGCUserPeer
{
	/**
	 * Each line pairs a native method with its JNI signature and the managed getter that supplies
	 * its handler; the four entries match the four native declarations below.
	 */
	public static final String __md_methods =
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onDismiss:(Landroid/content/DialogInterface;)V:GetOnDismiss_Landroid_content_DialogInterface_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"";
	static {
		// Binds this Java peer and its native methods to the managed type
		mono.android.Runtime.register ("Acciona.Droid.UI.Controls.ListEditText+ListEditTextDialogFragment, Acciona.Droid", ListEditText_ListEditTextDialogFragment.class, __md_methods);
	}


	public ListEditText_ListEditTextDialogFragment ()
	{
		super ();
		if (getClass () == ListEditText_ListEditTextDialogFragment.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.ListEditText+ListEditTextDialogFragment, Acciona.Droid", "", this, new java.lang.Object[] {  });
		}
	}

	public ListEditText_ListEditTextDialogFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == ListEditText_ListEditTextDialogFragment.class) {
			// The Int32 argument is forwarded to the managed constructor along with the layout id
			// already given to DialogFragment.
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.ListEditText+ListEditTextDialogFragment, Acciona.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		// None of these overrides calls super, so the DialogFragment base behavior runs only if
		// the managed handler invokes it.
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);


	@Override
	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
	{
		// Whatever View the managed side returns is handed back to the framework as the fragment's
		// view.
		return n_onCreateView (inflater, container, savedInstanceState);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState);


	@Override
	public void onDismiss (android.content.DialogInterface dialog)
	{
		n_onDismiss (dialog);
	}

	private native void n_onDismiss (android.content.DialogInterface dialog);


	@Override
	public void onViewCreated (android.view.View view, android.os.Bundle savedInstanceState)
	{
		n_onViewCreated (view, savedInstanceState);
	}

	private native void n_onViewCreated (android.view.View view, android.os.Bundle savedInstanceState);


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
