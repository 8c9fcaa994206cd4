/*
 * A RecyclerView adapter whose three required callbacks are implemented in managed code:
 * getItemCount, onCreateViewHolder and onBindViewHolder each forward to a registered native method
 * and return its result. RecyclerView calls getItemCount to size the list, onCreateViewHolder when
 * it needs a new holder of a given viewType, and onBindViewHolder to fill a holder for a position.
 */
package views;

public class ListEditText_ListEditTextDialogFragment_ListEditTextAdapter
	extends androidx.recyclerview.widget.RecyclerView.Adapter
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods =
			"n_getItemCount:()I:GetGetItemCountHandler\n" +
			"n_onBindViewHolder:(Landroidx/recyclerview/widget/RecyclerView$ViewHolder;I)V:GetOnBindViewHolder_Landroidx_recyclerview_widget_RecyclerView_ViewHolder_IHandler\n" +
			"n_onCreateViewHolder:(Landroid/view/ViewGroup;I)Landroidx/recyclerview/widget/RecyclerView$ViewHolder;:GetOnCreateViewHolder_Landroid_view_ViewGroup_IHandler\n" +
			"";
	static {
		// Binds this Java peer and its native methods to the managed type
		mono.android.Runtime.register ("Acciona.Droid.UI.Controls.ListEditText+ListEditTextDialogFragment+ListEditTextAdapter, Acciona.Droid", ListEditText_ListEditTextDialogFragment_ListEditTextAdapter.class, __md_methods);
	}


	/**
	 * Only a no-argument constructor exists, so managed activation gets an empty signature string
	 * and no arguments.
	 */
	public ListEditText_ListEditTextDialogFragment_ListEditTextAdapter ()
	{
		super ();
		if (getClass () == ListEditText_ListEditTextDialogFragment_ListEditTextAdapter.class) {
			mono.android.TypeManager.Activate ("Acciona.Droid.UI.Controls.ListEditText+ListEditTextDialogFragment+ListEditTextAdapter, Acciona.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	@Override
	public int getItemCount ()
	{
		// The count must stay consistent with the positions later passed to onBindViewHolder,
		// which run from 0 to the count minus one.
		return n_getItemCount ();
	}

	private native int n_getItemCount ();


	@Override
	public void onBindViewHolder (androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position)
	{
		n_onBindViewHolder (holder, position);
	}

	private native void n_onBindViewHolder (androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position);


	@Override
	public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder (android.view.ViewGroup parent, int viewType)
	{
		// The holder returned here is kept by RecyclerView and later handed to onBindViewHolder
		// for the positions it shows.
		return n_onCreateViewHolder (parent, viewType);
	}

	private native androidx.recyclerview.widget.RecyclerView.ViewHolder n_onCreateViewHolder (android.view.ViewGroup parent, int viewType);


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
