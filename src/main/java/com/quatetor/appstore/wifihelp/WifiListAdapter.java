/*
 * Shows a list of AccessPoint objects as ListItemRadio rows, with the SSID, a signal icon and, for
 * WPA-family networks, a lock image. Rows are reused through convertView, which tags itself. Each
 * row also carries its AccessPoint under a second tag key. updateDatas swaps in a new list and
 * refreshes the view.
 */
package com.quatetor.appstore.wifihelp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quatetor.appstore.R;

import java.util.List;

public class WifiListAdapter extends ABaseAdapter<AccessPoint> {

    public WifiListAdapter(Context mContext, List<AccessPoint> datas) {
        super(mContext, datas);
    }

    public class ViewHold {
        ListItemRadio liRadio;
    }

    @Override
    public void updateDatas(List<AccessPoint> datastmp) {
        // The list is kept by reference, so later changes the caller makes to it appear after the
        // next refresh.
        this.datas = datastmp;
        notifyDataSetChanged();
    }

    @Override
    public View getViewItemSingle(int position, View convertView, ViewGroup parent) {
        ListItemRadio itemView;
        // The row view is its own holder: its tag points to itself, so a reused view is cast back
        // directly.
        if(convertView == null) {
            convertView = new ListItemRadio(mContext);
            itemView = (ListItemRadio) convertView;
            convertView.setTag(itemView);
        } else {
            itemView = (ListItemRadio) convertView.getTag();
        }

        AccessPoint a = (AccessPoint)getItem(position);

        if(a != null) {
            int nextImg = 0;

            ItemRadioModel item = new ItemRadioModel();
            item.setId(0);
            item.setSleft1(a.ssid);

            // Only WPA, WPA2 and WPA_WPA2 count as locked; every other key type is shown as open.
            boolean isLock = false;
            switch(a.pskType) {
                case WPA:
                case WPA2:
                case WPA_WPA2:
                    isLock = true;
                    break;
                default:
                    isLock = false;
                    break;
            }

            int leftImg = R.drawable.ic_wifi_signal;
            // Both branches choose the same signal drawable, so only isLock changes the row by
            // adding the lock image.
            switch(a.getLevel() + 1) {
                case 4:
                case 3:
                case 2:
                case 1:
                    if (!isLock) {
                        leftImg = R.drawable.ic_wifi_signal;
                    } else {
                        leftImg = R.drawable.ic_wifi_signal;
                        nextImg = R.drawable.wifi_lock;
                    }
                    break;
                default:
                    if (!isLock) {
                        leftImg = R.drawable.ic_wifi_signal;
                    } else {
                        leftImg = R.drawable.ic_wifi_signal;
                        nextImg = R.drawable.wifi_lock;
                    }
                    break;
            }
            item.setImgLock(leftImg);

            // 0 means no trailing image, so setImgNext is skipped for open networks.
            if(nextImg != 0) {
                item.setImgNext(nextImg);
            }
            itemView.setData(item);

            // 选中 wifi 并焦点停留在当前wifi
            if (a.getState()!=null && a.getState().ordinal() == 5) {
                itemView.requestFocus();
            }
        }
        // Stored under a separate key from the holder tag so click handlers can get the
        // AccessPoint. It is set even when null, which replaces a stale value left from reuse.
        convertView.setTag(R.string.app_name,a);
        return convertView;
    }
}
