/*
 * Builds and holds, in static state, one news fragment per user channel, each given the channel id
 * and name, so that callers can fetch them by position. initalizeFragment rebuilds the list from
 * the channel store and returns that same list object. Later removeFragment and addFragment calls
 * therefore change the list the caller holds as well.
 */
package com.norrono.maoyule.tool;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.norrono.maoyule.MaoyuleApp;
import com.norrono.maoyule.bean.ChannelItem;
import com.norrono.maoyule.bean.ChannelManage;
import com.norrono.maoyule.fragment.BaseNewsFragment;
import com.norrono.maoyule.fragment.ChoicenessContentFragment;

import java.util.ArrayList;
import java.util.LinkedList;

public class FragmentUtil {
    private static final String TAG = "FragmentUtil";
    /**
     * Replaced on each initalizeFragment call by the channels read from the store.
     */
    private static ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    private static LinkedList<BaseNewsFragment> listFragment = new LinkedList<BaseNewsFragment>();


    /**
     * 初始化对象
     */
    public static LinkedList<BaseNewsFragment> initalizeFragment() {
        // Cleared first, so repeated calls never leave behind fragments from an earlier channel
        // list.
        listFragment.clear();
        userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(MaoyuleApp.getApp().getSQLHelper()).getUserChannel();
        for (int i = 0; i < userChannelList.size(); i++) {
            ChannelItem ci = userChannelList.get(i);
            // Channel id goes to both the INDEX argument, from which onCreate loads stored page 0,
            // and setNewsStyleId.
            ChoicenessContentFragment choicenessFragment = new ChoicenessContentFragment();
            Bundle args = new Bundle();
            args.putInt("INDEX", ci.getId());
            // The INDEX argument and the style id both carry the same channel id.
            choicenessFragment.setArguments(args);
            choicenessFragment.setNewsStyleId(ci.getId());
            Log.i(TAG, ci.getId()+"");
            choicenessFragment.setNewsTitle(ci.getName());
            Log.i(TAG, ci.getName());
            listFragment.add(choicenessFragment); // 添加频道
        }

        return listFragment;
    }

    /**
     * Positions follow channel order; a position outside the list makes LinkedList.get throw
     * IndexOutOfBoundsException.
     */
    public static Fragment getFragment(int pos){
        return listFragment.get(pos);
    }

    /**
     * Shifts every later fragment down one position, so positions held from before a removal no
     * longer match.
     */
    public static void removeFragment(int position){listFragment.remove(position);}

    public static void addFragment(ChoicenessContentFragment choicenessFragment){listFragment.add(choicenessFragment);}



}
