/*
 * Builds the fixed list of nine menu entries, with ids 0 to 8 and titles from string resources,
 * and maps each menu position to an icon resource. The ids given in getMenu line up with the cases
 * in getDrawableId, so an entry's id or list position selects its icon.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.objects;

import android.content.Context;

import java.util.ArrayList;

import oran.guide.towbsolution.oran.dz.guideoran.R;

public class Menu {
    /**
     * For entries from getMenu, Id equals the entry's index in the returned list.
     */
    private int Id;
    private String Title;

    public Menu(int id, String title) {
        Id = id;
        Title = title;
    }

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    /**
     * Builds a new list on every call and resolves each title through the context's resources, so
     * titles follow the current locale. The order of the add calls fixes both position and id, so
     * reordering them changes which icon an entry gets.
     */
    public static ArrayList<Menu> getMenu(Context context) {

        ArrayList<Menu> menu = new ArrayList<>();
        menu.add(new Menu(0, context.getResources().getString(R.string.actuality)));
        menu.add(new Menu(1, context.getResources().getString(R.string.event)));
        menu.add(new Menu(2, context.getResources().getString(R.string.map)));
        menu.add(new Menu(3, context.getResources().getString(R.string.category_manger)));
        menu.add(new Menu(4, context.getResources().getString(R.string.category_hotel)));
        menu.add(new Menu(5, context.getResources().getString(R.string.category_transport)));
        menu.add(new Menu(6, context.getResources().getString(R.string.category_shopping)));
        menu.add(new Menu(7, context.getResources().getString(R.string.category_loisirs)));
        menu.add(new Menu(8, context.getResources().getString(R.string.category_nature)));

        return menu;
    }

    /**
     * Any position outside 0 to 8 falls to the default branch and returns 0, a value Android never
     * assigns as a resource id.
     */
    public static int getDrawableId(int position) {
        int id = 0;
        switch (position) {
            case 0:
                id = R.drawable.ic_star;
                break;
            case 1:
                id = R.drawable.ic_event_;
                break;
            case 2:
                id = R.drawable.ic_map;
                break;
            case 3:
                id = R.drawable.icon_restaurant;
                break;
            case 4:
                id = R.drawable.icon_hotel;
                break;
            case 5:
                id = R.drawable.ic_transport;
                break;
            case 6:
                id = R.drawable.icon_shopping;
                break;
            case 7:
                id = R.drawable.ic_ball;
                break;
            case 8:
                id = R.drawable.icon_loisirs;
                break;
            default:
                break;
        }
        return id;
    }
}
