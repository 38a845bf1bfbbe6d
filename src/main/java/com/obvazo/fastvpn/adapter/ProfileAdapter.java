/*
 * Binds a RecyclerView list of server profiles, with one extra "auto" row in front and native ad
 * rows wherever a list entry is flagged as native. Adapter position 0 is the auto row, and any
 * position p above 0 reads from list index p-1. Each row uses one layout that holds both a profile
 * section and an ad section, and binding picks which one is visible. setdata swaps the list, auto
 * delay and lock flag together and refreshes, while clicks on non-ad rows pass their adapter
 * position to a registered listener.
 */
package com.obvazo.fastvpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.shadowsocks.database.Profile;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.obvazo.fastvpn.R;
import com.obvazo.fastvpn.beans.ProfileDao;
import com.obvazo.fastvpn.helper.ProfileNameHelper;

import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ViewHolder> {
    /**
     * Entries sit one index behind adapter positions because of the auto row. A null or empty list
     * gives zero items, so even the auto row is hidden.
     */
    private List<ProfileDao> profiles;

    private Context context;

    private onItemClickListener onItemClickListener;
    /**
     * Latency shown on the auto row: 0 shows blank text, and values above 500 are clamped to 500
     * during binding, which also overwrites this field.
     */
    private long autodelay;//add this params stand for auto delay

    /**
     * When true, every non-ad row, including the auto row, shows the lock icon.
     */
    private boolean lock = false;

    public ProfileAdapter(Context context, List<ProfileDao> profiles,boolean lock) {
        this.context = context;
        this.profiles = profiles;
        this.lock = lock;
    }

    /**
     * Replaces the list, delay and lock flag together, then notifies so all visible rows rebind
     * with the new values.
     */
    public void setdata(List<ProfileDao> profiles, long time,boolean lock) {
        this.profiles = profiles;
        this.autodelay = time;
        this.lock = lock;
        notifyDataSetChanged();
    }
    /**
     * Stores the delay without notifying, so a visible auto row keeps its old text until it is
     * bound again.
     */
    public void setdata(long time) {
        this.autodelay = time;
    }


    @Override
    public ProfileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_profileitem,null);
        return new ProfileAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProfileAdapter.ViewHolder holder, final int position) {

        // Position 0 is never looked up in the list, and position-1 maps later rows onto their
        // entry, so a native flag on list index 0 shows up at position 1.
        if(position != 0 && profiles.get(position-1).isIsnative()){
            holder.profile_rl.setVisibility(View.GONE);
            holder.native_rl.setVisibility(View.VISIBLE);
            populateContentAdView(profiles.get(position-1).getUnifiedNativeAd(),holder);
            // A recycled holder may still have a listener from a profile row, so it is cleared
            // here; the early return also skips adding a new one.
            holder.itemView.setOnClickListener(null);
            return;
        }else {
            holder.profile_rl.setVisibility(View.VISIBLE);
            holder.native_rl.setVisibility(View.GONE);
            if(position == 0){
                // Tag 0 marks the auto row, while profile rows are tagged with their profile id.
                holder.all_rl.setTag(0);
                holder.name_tv.setText(context.getResources().getString(R.string.profileauto));
                holder.country_iv.setImageResource(R.mipmap.country_auto);
                if(autodelay==0){
                    holder.time_tv.setText("");
                }else {
                    // For example, an autodelay of 730 is stored back as 500 and shown as "500
                    // ms".
                    if(autodelay>500){
                        autodelay = 500;
                    }
                    holder.time_tv.setText(autodelay+" ms");
                }
                if(lock){
                    holder.lock_iv.setVisibility(View.VISIBLE);
                }else {
                    holder.lock_iv.setVisibility(View.GONE);
                }
            }else {
                Profile profile = profiles.get(position-1).getProfile();
                holder.name_tv.setText(ProfileNameHelper.gethostname(context,profile.getName()));
                holder.all_rl.setTag(profile.getId());
                // When no case matches, the flag image is left as set by an earlier bind of this
                // holder.
                String type = ProfileNameHelper.getcountrytype(profile.getName());
                switch (type){
                    case "ru":
                        holder.country_iv.setImageResource(R.mipmap.country_ru);
                        break;
                    case "sg":
                        holder.country_iv.setImageResource(R.mipmap.country_sg);
                        break;
                    case "usa":
                        holder.country_iv.setImageResource(R.mipmap.country_usa);
                        break;
                    case "hk":
                        holder.country_iv.setImageResource(R.mipmap.country_hk);
                        break;
                    case "jp":
                        holder.country_iv.setImageResource(R.mipmap.country_jp);
                        break;
                    case "kr":
                        holder.country_iv.setImageResource(R.mipmap.country_kr);
                        break;
                    case "ge":
                        holder.country_iv.setImageResource(R.mipmap.country_ge);
                        break;
                    case "uk":
                        holder.country_iv.setImageResource(R.mipmap.country_uk);
                        break;
                    case "ca":
                        holder.country_iv.setImageResource(R.mipmap.country_ca);
                        break;
                }
                // Copied into a local, so clamping here leaves the profile's stored value
                // unchanged.
                long delatime = profile.getDelatime();
                // Both 1000 and 0 show blank text; otherwise 620 shows "500 ms" and 85 shows "85
                // ms".
                if(delatime==1000 || delatime==0){
                    holder.time_tv.setText("");
                }else {
                    if(delatime>500){
                        delatime = 500;
                    }
                    holder.time_tv.setText(delatime+" ms");
                }
                if(lock){
                    holder.lock_iv.setVisibility(View.VISIBLE);
                }else {
                    holder.lock_iv.setVisibility(View.GONE);
                }
            }
        }

        // The position is captured when the row is bound, so the listener gets the adapter
        // position, where 0 is the auto row and p refers to profiles.get(p-1).
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.onItemClickListener(position);
                }
            }
        });

    }

    public void setOnItemClcikListener(ProfileAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // One extra item for the auto row, so a list of 3 entries gives 4 rows.
        if(profiles!=null && profiles.size()!=0){
            int size = profiles.size();
            return size+1;
        }else {
            return 0;
        }
    }

    /**
     * Holds the views of both sections, since every row inflates the same layout and
     * onBindViewHolder only toggles their visibility.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout profile_rl,all_rl,native_rl;
        private ImageView country_iv,lock_iv;
        private TextView name_tv,time_tv;
        private UnifiedNativeAdView unifiednativeadview;
        private MediaView mediaview;
        private TextView textView1,textview2;
        private Button button;
        public ViewHolder(View itemView) {
            super(itemView);
            profile_rl = itemView.findViewById(R.id.profile_rl);
            native_rl = itemView.findViewById(R.id.native_rl);
            country_iv = itemView.findViewById(R.id.country_iv);
            name_tv = itemView.findViewById(R.id.name_tv);
            lock_iv = itemView.findViewById(R.id.lock_iv);
            time_tv = itemView.findViewById(R.id.time_tv);
            all_rl = itemView.findViewById(R.id.all_rl);
            unifiednativeadview = itemView.findViewById(R.id.unifiednativeadview);
            mediaview = itemView.findViewById(R.id.mediaview);
            textView1 = itemView.findViewById(R.id.textview1);
            textview2 = itemView.findViewById(R.id.textview2);
            button = itemView.findViewById(R.id.button);
        }
    }

    public interface onItemClickListener{
        void onItemClickListener(int position);
    }

    /**
     * Registers the holder's child views with the ad view first, because the getters used below
     * read back those registered views; a null ad leaves the section's views as they were.
     */
    private void populateContentAdView(UnifiedNativeAd nativeAd, ProfileAdapter.ViewHolder adView) {
        if(nativeAd!=null){
            adView.unifiednativeadview.setMediaView(adView.mediaview);
            adView.unifiednativeadview.setHeadlineView(adView.textView1);
            adView.unifiednativeadview.setBodyView(adView.textview2);
            adView.unifiednativeadview.setCallToActionView(adView.button);

            ((TextView)adView.unifiednativeadview.getHeadlineView()).setText(nativeAd.getHeadline());

            // INVISIBLE hides the body text but keeps its space, so the layout does not shift when
            // an ad has no body.
            if (nativeAd.getBody() == null) {
                adView.unifiednativeadview.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.unifiednativeadview.getBodyView().setVisibility(View.VISIBLE);
                ((TextView)adView.unifiednativeadview.getBodyView()).setText(nativeAd.getBody());
            }

            // Same handling for the call-to-action button: it is hidden but keeps its space when
            // the ad has no text for it.
            if (nativeAd.getCallToAction() == null) {
                adView.unifiednativeadview.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.unifiednativeadview.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button)adView.unifiednativeadview.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
            // Assign native ad object to the native view.
            adView.unifiednativeadview.setNativeAd(nativeAd);
            // Get the video controller for the ad.
            VideoController vc = nativeAd.getVideoController();

            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    // Only calls the parent method, so the end of a video triggers no extra action
                    // here.
                    super.onVideoEnd();
                }
            });
        }
    }
}
