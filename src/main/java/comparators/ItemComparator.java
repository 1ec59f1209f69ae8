package comparators;

import java.util.Comparator;

import model.FavouriteItem;
import model.MovieStream;

/**
 * Orders catalogue items (movies: {@link MovieStream}, series: {@link FavouriteItem}); the kind
 * picks the order:
 * <ul>
 * <li>19 top movies, 20 top series: best rating first (then newest);</li>
 * <li>18 movies per category, 16 series per category, 17 sorted movies, 15 sorted series: newest
 * first (highest numeric id, then best rating);</li>
 * <li>23 movies, 24 series: lowest rating first (callers reverse the list for best first).</li>
 * </ul>
 */
public class ItemComparator implements Comparator<Object> {

    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 19:
            case 20: {
                int byRating = Double.compare(rating(b), rating(a));
                return byRating != 0 ? byRating : Long.compare(id(b), id(a));
            }
            case 23:
            case 24: {
                int byRating = Double.compare(rating(a), rating(b));
                return byRating != 0 ? byRating : Long.compare(id(a), id(b));
            }
            default: {
                // 15, 16, 17, 18
                int byId = Long.compare(id(b), id(a));
                return byId != 0 ? byId : Double.compare(rating(b), rating(a));
            }
        }
    }

    private static double rating(Object item) {
        String value = item instanceof MovieStream ? ((MovieStream) item).rating
                : item instanceof FavouriteItem ? ((FavouriteItem) item).rating : null;
        if (value == null) return 0;
        try {
            double d = Double.parseDouble(value.trim());
            return Double.isNaN(d) ? 0 : d;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long id(Object item) {
        String value = item instanceof MovieStream ? ((MovieStream) item).streamId
                : item instanceof FavouriteItem ? ((FavouriteItem) item).id : null;
        if (value == null) return Long.MIN_VALUE;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }
}
