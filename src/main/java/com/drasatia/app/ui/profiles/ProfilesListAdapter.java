/*
 * Turns a list of teams into an animated expandable list, with each team as a group header and
 * each of its profiles as a child row. Headers and rows reuse inflated views by keeping a holder
 * in the view's tag, and they load images through GlideImageView.setImageUrl. A single bitmap,
 * sized once in the constructor and painted white on each bind, is the background behind every
 * child avatar.
 */
package com.drasatia.app.ui.profiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.app.Drasatia;
import com.drasatia.app.R;
import com.drasatia.app.android.widget.AnimatedExpandableListView;
import com.drasatia.app.android.widget.GlideImageView;
import com.drasatia.app.model.Profile;
import com.drasatia.app.model.Team;

import java.util.ArrayList;

public class ProfilesListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	/**
	 * The constructor replaces this empty list.
	 */
	private ArrayList<Team> teams = new ArrayList<Team>();
	private LayoutInflater inflater;
	private Context ctx;
	/**
	 * One bitmap shared by every child row's background drawable, so any change to it shows in all
	 * rows.
	 */
	private Bitmap avatarBitmap;

	public ProfilesListAdapter(Context context, ArrayList<Team> teams) {
		this.ctx = context;
		inflater = LayoutInflater.from(context);
		
		// getDimension returns pixels as a float, and the cast drops the fraction.
		int avatarBgdDim = (int) context.getResources().getDimension(R.dimen.avatar_bgd);
		avatarBitmap = Bitmap.createBitmap(avatarBgdDim, avatarBgdDim, Bitmap.Config.ARGB_8888); 
		
		// The caller's list is stored as it is, so the adapter reads whatever that list holds at
		// bind time.
		this.teams = teams;
	}
	
	@Override
	public int getRealChildrenCount(int groupPosition) {
		// The number of children in a group is the size of that team's profile list.
		return getGroup(groupPosition).getProfiles().size();
	}

	@Override
	public int getGroupCount() {
		return teams.size();
	}

	@Override
	public Profile getChild(int groupPosition, int childPosition) {		
		return teams.get(groupPosition).getProfiles().get(childPosition);
	}

	@Override
	public Team getGroup(int groupPosition) {
		return teams.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every id is 0, and hasStableIds reports false to match.
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	private static class ViewHolder {

		public ViewHolder(TextView name, GlideImageView avatar, ImageView avatarBgd) {
			this.name = name;
			this.avatar = avatar;
			this.avatarBgd = avatarBgd;
		}

		public TextView name;
		public GlideImageView avatar;
		public ImageView avatarBgd;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ViewHolder holder;

		if (convertView == null) {
			// With a null parent, the layout params of the item's root are not applied.
			convertView = inflater.inflate(R.layout.profiles_list_item, null);
			holder = new ViewHolder((TextView) convertView.findViewById(R.id.profile_list_item_text), (GlideImageView) convertView.findViewById(R.id.profile_list_item_image), (ImageView) convertView.findViewById(R.id.profile_list_item_image_bgd));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Profile profile = getChild(groupPosition, childPosition);
		
		// The row shows the profile id, a space, then the name.
		holder.name.setText(profile.getId() + " " + profile.getName());
		
		// This repaints the shared bitmap on every bind; each new BitmapDrawable wraps that same
		// bitmap.
		avatarBitmap.eraseColor(ctx.getResources().getColor(android.R.color.white));
		holder.avatarBgd.setImageDrawable(new BitmapDrawable(ctx.getResources(), avatarBitmap));
		holder.avatar.setImageUrl(getChild(groupPosition, childPosition).getPhoto());
		return convertView;
	}
	
	private static class HeaderViewHolder {

		public HeaderViewHolder(TextView teamName, GlideImageView logo,
				GlideImageView tshirt, GlideImageView photo) {
			this.teamName = teamName;
			this.logo = logo;
			this.tshirt = tshirt;
			this.photo = photo;
		}

		public TextView teamName;
		public GlideImageView logo;
		public GlideImageView tshirt;
		public GlideImageView photo;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		HeaderViewHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.profiles_list_header, parent, false);
			holder = new HeaderViewHolder((TextView) convertView.findViewById(R.id.list_item_text), 
					(GlideImageView) convertView.findViewById(R.id.logo),
					(GlideImageView) convertView.findViewById(R.id.list_item_image),
					(GlideImageView) convertView.findViewById(R.id.photo));
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		
		// Every header view is null-checked, because findViewById returns null for any id the
		// header layout lacks.
		if(holder.teamName != null)
			holder.teamName.setText(getGroup(groupPosition).getName());
		
		if(holder.tshirt != null)
			holder.tshirt.setImageUrl(getGroup(groupPosition).getTshirt());

		if(holder.logo != null)
			holder.logo.setImageUrl(getGroup(groupPosition).getLogo());
		
		if(holder.photo != null)
			holder.photo.setImageUrl(getGroup(groupPosition).getPhoto());
		
		return convertView;
	}
	
	/**
	 * Looks up a drawable by name in the app's package; getIdentifier returns 0 when no such
	 * drawable exists.
	 */
	public int getResId(String drawableName) {

	    return Drasatia.app.getResources().getIdentifier("drawable/" + drawableName,
	            null,  ctx.getPackageName());
	}
}
