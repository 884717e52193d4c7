/*
 * Sorts a favourites list in place by one of three manga fields. Each public method hands a
 * manga-only comparator to sort, which wraps it so that only pairs of entries that both carry
 * manga info are compared by that field.
 */
package com.ng.mangazone.entity.collect;

import com.ng.mangazone.entity.read.ChangedCollectEntity;
import com.ng.mangazone.utils.DateUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The favourites' orders: newest update first, by name (A to Z, ignoring case), newest favourite
 * first. Manga only carry these fields; novels keep their place at the end.
 */
public class CollectSorter {

	public static void sortByUpdateTime(List<ChangedCollectEntity> list) {
		// b is compared before a, so larger converted times come first.
		sort(list, (a, b) -> Long.compare(DateUtils.convertTime(b.getMangaCollectInfo().getMangaLastUpdatetime()),
				DateUtils.convertTime(a.getMangaCollectInfo().getMangaLastUpdatetime())));
	}

	public static void sortByName(List<ChangedCollectEntity> list) {
		sort(list, (a, b) -> a.getMangaCollectInfo().getMangaName().compareToIgnoreCase(b.getMangaCollectInfo().getMangaName()));
	}

	public static void sortByCollectTime(List<ChangedCollectEntity> list) {
		sort(list, (a, b) -> Long.compare(DateUtils.convertTime(b.getMangaCollectInfo().getLastUpdatetime()),
				DateUtils.convertTime(a.getMangaCollectInfo().getLastUpdatetime())));
	}

	private static void sort(List<ChangedCollectEntity> list, final Comparator<ChangedCollectEntity> mangaOrder) {
		Collections.sort(list, new Comparator<ChangedCollectEntity>() {
			@Override
			public int compare(ChangedCollectEntity a, ChangedCollectEntity b) {
				boolean aManga = a.getMangaCollectInfo() != null;
				boolean bManga = b.getMangaCollectInfo() != null;
				// Mixed pairs put the manga first: with a as manga and b as novel,
				// Boolean.compare(false, true) is -1, so a sorts ahead. Two novels compare as 0,
				// and because Collections.sort is stable they keep their order.
				return aManga && bManga ? mangaOrder.compare(a, b) : Boolean.compare(bManga, aManga);
			}
		});
	}
}
