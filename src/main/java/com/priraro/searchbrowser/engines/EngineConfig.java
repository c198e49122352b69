/*
 * Registers search engines in a fixed order. The activity overload always adds Engine0 and
 * Engine1, then adds each of seven more engines only when its stored switch is on. The list
 * overload adds those same seven with no check, so it lists every switchable engine whatever its
 * state.
 */
package com.priraro.searchbrowser.engines;

import com.priraro.searchbrowser.activity.SearchResultActivity;

import java.util.ArrayList;

public class EngineConfig {

    public static void add(SearchResultActivity activity) {
        activity.addFragment(new Engine0());
        activity.addFragment(new Engine1());
        {
            // Each switchable engine is created just to read its switch, and it is added only when
            // the switch is on; the order of these blocks is the order of the fragments.
            IEngine tmp = new Engine4();
            if (tmp.isOpen(activity)) {
                activity.addFragment(tmp);
            }
        }
        {
            IEngine tmp = new Engine6();
            if (tmp.isOpen(activity)) {
                activity.addFragment(tmp);
            }
        }
        {
            IEngine tmp = new Engine9();
            if (tmp.isOpen(activity)) {
                activity.addFragment(tmp);
            }
        }
        {
            IEngine tmp = new Engine10();
            if (tmp.isOpen(activity)) {
                activity.addFragment(tmp);
            }
        }
        {
            IEngine tmp = new Engine17();
            if (tmp.isOpen(activity)) {
                activity.addFragment(tmp);
            }
        }
        {
            IEngine tmp = new Engine18();
            if (tmp.isOpen(activity)) {
                activity.addFragment(tmp);
            }
        }
        {
            IEngine tmp = new Engine20();
            if (tmp.isOpen(activity)) {
                activity.addFragment(tmp);
            }
        }
    }


    /**
     * Adds a new instance of each switchable engine, in the same order as above, without calling
     * isOpen.
     */
    public static void add(ArrayList<IEngine> list){
        list.add(new Engine4());
        list.add(new Engine6());
        list.add(new Engine9());
        list.add(new Engine10());
        list.add(new Engine17());
        list.add(new Engine18());
        list.add(new Engine20());
    }
}
