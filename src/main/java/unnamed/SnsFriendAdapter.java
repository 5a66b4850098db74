/*
 * ListView adapter over a filtered copy of friends. applyFilter rebuilds visibleFriends from
 * friends according to filterMode and notifies the list, and the count and item methods read only
 * that copy. So after changing friends or filterMode, call applyFilter before the list sees the
 * change. getView binds each row, loads the profile image through Glide and takes the checked
 * state from the activity's selectedFriends.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.app.activity.order.SelectSnsAddresseeActivity;
import jp.veltevo.nengacore.model.gson.SnsFriend;

public final class SnsFriendAdapter extends BaseAdapter {
    public final SelectSnsAddresseeActivity activity;
    public final SelectSnsAddresseeActivity context;
    public final LayoutInflater inflater;
    public List<SnsFriend> friends;
    public final ArrayList<SnsFriend> visibleFriends;
    /**
     * 0 shows everyone, 1 friends with sent 0, and 2 friends with sent 1. Any other value leaves
     * the visible list empty.
     */
    public int filterMode;

    public SnsFriendAdapter(SelectSnsAddresseeActivity activity, SelectSnsAddresseeActivity context) {
        super();
        this.activity = activity;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.friends = new ArrayList();
        this.visibleFriends = new ArrayList();
    }

    public final void applyFilter(){
        visibleFriends.clear();
        if(filterMode == 0){
          visibleFriends.addAll(friends);
        }else if(filterMode == 2){
            for(SnsFriend friend : friends){
                if(friend.getSent() == 1){
                    visibleFriends.add(friend);
                }
            }
        }else if(filterMode == 1){
            for(SnsFriend friend : friends){
                if(friend.getSent() == 0){
                    visibleFriends.add(friend);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount(){
        return visibleFriends.size();
    }

    @Override
    public final Object getItem(int position){
        // An out-of-range position gives null instead of throwing.
        return (position >= 0 && position < visibleFriends.size())?(visibleFriends.get(position)):null;
    }

    @Override
    public final long getItemId(int position){
        // The id is the friend's row number, or -1 out of range. hasStableIds depends on row
        // numbers staying tied to the same friend.
        return (position >= 0 && position < visibleFriends.size())?(visibleFriends.get(position).getRowNumber()):-1;
    }

    @Override
    public final boolean hasStableIds(){
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent){
        View view = convertView;
        // The parent must be a ListView; any other parent throws ClassCastException.
        ListView listView = (ListView)parent;
        // Unlike getItem, this call does no range check on position.
        SnsFriend friend = visibleFriends.get(position);
        FriendViewHolder holder;
        if(convertView == null){
            view = inflater.inflate(R.layout.row_friend, parent, false);
            holder = new FriendViewHolder();
            holder.profileImage = (ImageView)view.findViewById(R.id.img_profile);
            holder.nameText = (TextView)view.findViewById(R.id.txt_name);
            holder.checkToggle = (ToggleButton)view.findViewById(R.id.toggle);
            view.setTag(holder);
        }else{
            holder = (FriendViewHolder)view.getTag();
            // A recycled row may still have an image request for its previous friend, so that
            // request is cleared first and cannot land on the new one.
            com.bumptech.glide.Glide.with(context).clear(holder.profileImage);
        }
        holder.nameText.setText(friend.getDisplayName());
        // Blanking the image first stops a friend without a URL from showing the recycled row's
        // picture.
        holder.profileImage.setImageBitmap(null);
        if(friend.getProfileImageUrl() != null){
            com.bumptech.glide.Glide.with(context).load(friend.getProfileImageUrl()).into(holder.profileImage);
        }
        // The list's checked state comes from whether selectedFriends holds the friend's id, and
        // the toggle then mirrors that state.
        listView.setItemChecked(position, activity.selectedFriends.containsKey(friend.getId()));
        holder.checkToggle.setChecked(listView.isItemChecked(position));
        return view;
    }
}
