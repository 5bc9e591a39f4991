/*
 * Builds the subcategory lists for six categories by pairing names from string-array resources
 * with fixed icon ids. It also maps a global subcategory id back to its icon. Each builder numbers
 * its entries from its own base (0, 4, 8, 12, 16, 20), so ids run 0 to 23. getImageCategory lists
 * the same icons in that id order.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.objects;

import android.content.Context;

import java.util.ArrayList;

import oran.guide.towbsolution.oran.dz.guideoran.R;

public class SubCategory {
    /**
     * subcategoryID is global across categories; categoryID is the index passed to
     * createSubcategoriesByIndex, not the id base.
     */
    private int subcategoryID, categoryID;
    private String subcategoryNAME;
    private int subcategoryICON;
    
    public SubCategory(int subcategoryID, int categoryID, String subcategoryNAME, int subcategoryICON) {
    	this.subcategoryID = subcategoryID;
    	this.categoryID = categoryID;
        this.subcategoryNAME = subcategoryNAME;
        this.subcategoryICON = subcategoryICON;
    }

    public int getSubcategoryID() {
        return subcategoryID;
    }

    public String getSubcategoryNAME() {
        return subcategoryNAME;
    }

    public int getSubcategoryICON() {
        return subcategoryICON;
    }

    /**
     * Index 0 to 5 selects a builder and becomes each entry's categoryID; any other index matches
     * no case and returns null. Index order differs from id order: index 4 is Loisirs with ids
     * from 20, and index 5 is Nature with ids from 16.
     */
    public static ArrayList<SubCategory> createSubcategoriesByIndex(Context context, int index) {
        ArrayList<SubCategory> subcategories = null;

        switch (index) {
            case 0:
                subcategories = RestaurantSubcategories(context, index);
                break;

            case 1:
                subcategories = HotelSubcategories(context, index);
                break;

            case 2:
                subcategories = TransportSubcategories(context, index);
                break;

            case 3:
                subcategories = ShoppingSubcategories(context, index);
                break;

            case 4:
                subcategories = LoisirsSubcategories(context, index);
                break;

            case 5:
                subcategories = NatureSubcategories(context, index);
                break;

        }
        return subcategories;
    }

    /**
     * Transport ids start at 8: four names get ids 8 to 11 and icons in array order. The string
     * array must have at most four entries, since a fifth would index past iconSubs and throw
     * ArrayIndexOutOfBoundsException.
     */
    private static ArrayList<SubCategory> TransportSubcategories(Context context, int categoryID) {
        ArrayList<SubCategory> subcategories = new ArrayList<>();

        // Names come from the current configuration, while ids and icons stay fixed by position.
        String[] TransportCateg = context.getResources().getStringArray(R.array.Transport_Strings);
        int[] iconSubs = {R.drawable.icon_sub_tram, R.drawable.icon_sub_taxi, R.drawable.icon_sub_bus, R.drawable.icon_sub_location_voiture};

        for (int i = 0; i < TransportCateg.length; i++)
            subcategories.add(new SubCategory(i + 8, categoryID, TransportCateg[i], iconSubs[i]));

        return subcategories;
    }

    /**
     * Nature ids start at 16, so the first name gets id 16 and icon_sub_park, matching entry 16 of
     * the getImageCategory table.
     */
    private static ArrayList<SubCategory> NatureSubcategories(Context context, int categoryID) {
        ArrayList<SubCategory> subcategories = new ArrayList<>();

        String[] NatureCateg = context.getResources().getStringArray(R.array.Nature_Strings);
        int[] iconSubs = {R.drawable.icon_sub_park, R.drawable.icon_sub_monument, R.drawable.icon_sub_forest, R.drawable.icon_sub_beach};

        for (int i = 0; i < NatureCateg.length; i++)
            subcategories.add(new SubCategory(i + 16, categoryID, NatureCateg[i], iconSubs[i]));

        return subcategories;
    }

    /**
     * Loisirs ids start at 20 even though its index is 4. For example, the third name gets 2 + 20
     * = 22, which getImageCategory also maps to icon_sub_gym.
     */
    private static ArrayList<SubCategory> LoisirsSubcategories(Context context, int categoryID) {
        ArrayList<SubCategory> subcategories = new ArrayList<>();

        String[] LoisirsCateg = context.getResources().getStringArray(R.array.Loisirs_Strings);
        int[] iconSubs = {R.drawable.icon_sub_divertissement, R.drawable.icon_sub_loisirs, R.drawable.icon_sub_gym, R.drawable.icon_sub_beaute_bienetre};

        for (int i = 0; i < LoisirsCateg.length; i++)
            subcategories.add(new SubCategory(i + 20, categoryID, LoisirsCateg[i], iconSubs[i]));

        return subcategories;
    }

    /**
     * Shopping ids run 12 to 15, continuing after transport.
     */
    private static ArrayList<SubCategory> ShoppingSubcategories(Context context, int categoryID) {
        ArrayList<SubCategory> subcategories = new ArrayList<>();

        String[] ShoppingCateg = context.getResources().getStringArray(R.array.Shopping_Strings);
        int[] iconSubs = {R.drawable.icon_sub_centre_commercial, R.drawable.icon_sub_marche_pop, R.drawable.icon_sub_boutique, R.drawable.icon_sub_cadeaux_souvenirs};

        for (int i = 0; i < ShoppingCateg.length; i++)
            subcategories.add(new SubCategory(i + 12, categoryID, ShoppingCateg[i], iconSubs[i]));

        return subcategories;
    }

    /**
     * Hotel ids start at 4, right after the four restaurant entries.
     */
    private static ArrayList<SubCategory> HotelSubcategories(Context context, int categoryID) {
        ArrayList<SubCategory> subcategories = new ArrayList<>();

        String[] HotelCateg = context.getResources().getStringArray(R.array.Hotel_Strings);
        int[] iconSubs = {R.drawable.icon_sub_hotel, R.drawable.icon_sub_complexe, R.drawable.icon_sub_agence_touristique, R.drawable.icon_sub_agence_immobiliere};

        for (int i = 0; i < HotelCateg.length; i++)
            subcategories.add(new SubCategory(i + 4, categoryID, HotelCateg[i], iconSubs[i]));

        return subcategories;
    }

    /**
     * Restaurant entries use i itself as their id, so they occupy 0 to 3.
     */
    private static ArrayList<SubCategory> RestaurantSubcategories(Context context, int categoryID) {
        ArrayList<SubCategory> subcategories = new ArrayList<>();

        String[] RestaurantCateg = context.getResources().getStringArray(R.array.Restaurant_Strings);
        int[] iconSubs = {R.drawable.icon_sub_restaurant, R.drawable.icon_sub_fast_food, R.drawable.icon_sub_gourmandises, R.drawable.icon_sub_cafeteria};

        for (int i = 0; i < RestaurantCateg.length; i++)
            subcategories.add(new SubCategory(i, categoryID, RestaurantCateg[i], iconSubs[i]));

        return subcategories;
    }

    /**
     * Ids of 24 or more fall back to the first icon, so 30 gives icon_sub_restaurant; a negative
     * id throws ArrayIndexOutOfBoundsException.
     */
    public static int getImageCategory(int categoryId) {

        // This order must follow the builders' id bases, with four icons each for restaurant,
        // hotel, transport, shopping, nature, then loisirs. Changing a builder's base or icon
        // order without updating this table makes ids show a different icon.
        int [] categories = {R.drawable.icon_sub_restaurant, R.drawable.icon_sub_fast_food, R.drawable.icon_sub_gourmandises, R.drawable.icon_sub_cafeteria,
                R.drawable.icon_sub_hotel, R.drawable.icon_sub_complexe, R.drawable.icon_sub_agence_touristique, R.drawable.icon_sub_agence_immobiliere,
                R.drawable.icon_sub_tram, R.drawable.icon_sub_taxi, R.drawable.icon_sub_bus, R.drawable.icon_sub_location_voiture,
                R.drawable.icon_sub_centre_commercial, R.drawable.icon_sub_marche_pop, R.drawable.icon_sub_boutique, R.drawable.icon_sub_cadeaux_souvenirs,
                R.drawable.icon_sub_park, R.drawable.icon_sub_monument, R.drawable.icon_sub_forest, R.drawable.icon_sub_beach,
                R.drawable.icon_sub_divertissement, R.drawable.icon_sub_loisirs, R.drawable.icon_sub_gym, R.drawable.icon_sub_beaute_bienetre};
        return (categoryId < categories.length) ? categories[categoryId] : categories[0];
    }
}
