package com.ng.mangazone.entity.read;

import com.ng.mangazone.bean.read.GetDetailBean;
import com.ng.mangazone.bean.read.GetSectionsBean;

/**
 * The manga page's detail as the page holds it: the server's answer with its own chapter lists,
 * which the chapter list reverses once for the ascending order (the FirstReverse flags), the
 * latest chapter-list answer, and whether the reader was opened from the page.
 */
public class GetDetailEntity extends GetDetailBean {

	private boolean goToReadActivity;
	private boolean mangaWordFirstReverse;
	private boolean mangaRollsFirstReverse;
	private boolean mangaEpisodeFirstReverse;
	private GetSectionsBean sectionsBean;

	public GetDetailEntity(GetDetailBean bean) {
		super(bean);
	}

	public boolean isGoToReadActivity() {
		return goToReadActivity;
	}

	public void setGoToReadActivity(boolean goToReadActivity) {
		this.goToReadActivity = goToReadActivity;
	}

	public boolean isMangaWordFirstReverse() {
		return mangaWordFirstReverse;
	}

	public void setMangaWordFirstReverse(boolean mangaWordFirstReverse) {
		this.mangaWordFirstReverse = mangaWordFirstReverse;
	}

	public boolean isMangaRollsFirstReverse() {
		return mangaRollsFirstReverse;
	}

	public void setMangaRollsFirstReverse(boolean mangaRollsFirstReverse) {
		this.mangaRollsFirstReverse = mangaRollsFirstReverse;
	}

	public boolean isMangaEpisodeFirstReverse() {
		return mangaEpisodeFirstReverse;
	}

	public void setMangaEpisodeFirstReverse(boolean mangaEpisodeFirstReverse) {
		this.mangaEpisodeFirstReverse = mangaEpisodeFirstReverse;
	}

	public void setSectionsBean(GetSectionsBean sectionsBean) {
		this.sectionsBean = sectionsBean;
	}
}
