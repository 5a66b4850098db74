/*
 * Creates the list, its adapter and the kana index in onCreateView and ties them together. An
 * observer on the adapter enables the index sections again whenever the rows change. Tapping the
 * index moves the list to that section's first row. tabIndex comes from the arguments set by
 * newInstance, so it survives re-creation. Data comes from an ApiLoadTask started on every
 * onResume, which is given this fragment and the progress view.
 */
package unnamed;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import jp.dradetro.designkit.app.activity.addressbook.AddresseeDetailActivity;
import jp.veltevo.nengacore.model.gson.Addressee;
import jp.veltevo.nengacore.widget.ListIndexView;

/**
 * One tab of the address book: the entries whose sent flag matches tabIndex (0 all, 1 sent, 2 not
 * sent; ADDRESS_LIST through ApiLoadTask 0), loaded again on every resume, in kana order with the
 * index beside them. Tapping an entry opens its detail.
 */
public class AddresseeListFragment extends Fragment implements AdapterView.OnItemClickListener, IndexSelectListener {
    public int tabIndex;
    public AddresseeListAdapter adapter;
    public ListView listView;
    public ListIndexView indexView;

    /**
     * Passing the tab in the arguments, rather than through a constructor, lets the system rebuild
     * the fragment with the same tab.
     */
    public static AddresseeListFragment newInstance(int tabIndex) {
        AddresseeListFragment fragment = new AddresseeListFragment();
        Bundle args = new Bundle();
        args.putInt("tabIndex", tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /** A view of this tab's layout. */
    public View findViewById(int id) {
        // requireView throws before onCreateView has returned and after the view is destroyed.
        return requireView().findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabIndex = requireArguments().getInt("tabIndex", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addressee_list, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        adapter = new AddresseeListAdapter(requireActivity(), requireActivity(), new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        indexView = (ListIndexView) view.findViewById(R.id.addressee_list_index);
        // The section labels are set once; only their enabled state changes later.
        indexView.setSections(adapter.getSections());
        indexView.setOnIndexSelectListener(this);
        // The observer is registered before any load, so the first data delivered already updates
        // the index.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                indexView.setEnableSections(adapter.getNonEmptySections());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from an entry's detail screen, so the list is
        // loaded again each time.
        new ApiLoadTask(this, requireActivity(), getParentFragmentManager(), findViewById(R.id.addressee_list_progress), 0).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(requireActivity(), AddresseeDetailActivity.class);
        // The entry goes into the intent as an extra, which requires Addressee to be Parcelable or
        // Serializable.
        intent.putExtra("addressee", (Addressee) adapter.getItem(position));
        startActivity(intent);
    }

    @Override
    public void onIndexSelected(int index) {
        int position = adapter.getPositionForSection(index);
        // A section without rows gives -1 and is ignored, which leaves both the list position and
        // the highlighted section as they were.
        if (position != -1) {
            listView.setSelection(position);
            indexView.setActiveSectionIndex(index);
        }
    }
}
