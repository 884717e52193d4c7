package com.ng.mangazone.entity.read;

/**
 * One entry of the read history list whose details the tabs fetch in a batch: the manga's or the
 * novel's history, and whether its details came.
 */
public class ChangedReadhistoryEntity {

	private MangaReadhistory mangaReadhistory;
	private BookReadhistory bookReadhistory;
	private boolean detailLoadSuccess;

	public MangaReadhistory getMangaReadhistory() {
		return mangaReadhistory;
	}

	public BookReadhistory getBookReadhistory() {
		return bookReadhistory;
	}

	public void setDetailLoadSuccess(boolean detailLoadSuccess) {
		this.detailLoadSuccess = detailLoadSuccess;
	}

	public static class MangaReadhistory {
		private int mangaId;

		public int getMangaId() {
			return mangaId;
		}
	}

	public static class BookReadhistory {
		private int bookId;

		public int getBookId() {
			return bookId;
		}
	}
}
