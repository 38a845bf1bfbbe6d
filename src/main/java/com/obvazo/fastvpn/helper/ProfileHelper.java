/*
 * Orders server profiles for display: each profile's sort value is set from the country prefix of
 * its name, then the list is sorted in place by profile type, sort value and name.
 */
package com.obvazo.fastvpn.helper;

import com.github.shadowsocks.database.Profile;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProfileHelper {

    public static final String defaultname = ".nodehost.example";

    /**
     * Higher profiletype comes first; within one type, lower sort comes first and equal sorts fall
     * back to name order. For types 2 and 1, compare returns -1, so the type 2 profile leads.
     */
    static Comparator<Profile> comparator=new Comparator<Profile>() {
        @Override
        public int compare(Profile o1, Profile o2) {
            if (o1.getProfiletype() == o2.getProfiletype()) {
                if (o1.getSort() == o2.getSort()) {
                    return o1.getName().compareTo(o2.getName());
                } else if (o1.getSort() < o2.getSort()) {
                    return -1;
                } else {
                    return 1;
                }
            }
            if(o1.getProfiletype()<o2.getProfiletype()){
                return 1;//交换位置
            }else{
                return -1;
            }
        }
    };

    public static List<Profile> getallprofiles(List<Profile> profiles) {
        for (int i = 0; i < profiles.size(); i++) {
            // Prefixes outside the nine listed keep their existing sort value; for example "usa10"
            // gives usa and sort 4.
            String type = ProfileNameHelper.getcountrytype(profiles.get(i).getName());
            switch (type) {
                case "sg":
                    profiles.get(i).setSort(1);
                    break;
                case "ru":
                    profiles.get(i).setSort(2);
                    break;
                case "jp":
                    profiles.get(i).setSort(3);
                    break;
                case "usa":
                    profiles.get(i).setSort(4);
                    break;
                case "hk":
                    profiles.get(i).setSort(5);
                    break;
                case "kr":
                    profiles.get(i).setSort(6);
                    break;
                case "ge":
                    profiles.get(i).setSort(7);
                    break;
                case "uk":
                    profiles.get(i).setSort(8);
                    break;
                case "ca":
                    profiles.get(i).setSort(9);
                    break;
            }
        }
        // The same list that was passed in is mutated and returned, not a copy.
        Collections.sort(profiles,  comparator);
        return profiles;
    }

}
