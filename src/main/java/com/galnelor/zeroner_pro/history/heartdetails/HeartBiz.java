/*
 * Builds one day's heart-rate figures for a user from LitePal tables, matched by uid, date and the
 * data source set as the sleep device. get51Times sums the time spent in five heart-rate ranges
 * from each record's JSON detail. getDayHeart turns hourly per-minute readings into ten-minute
 * maxima plus an average, lowest and highest value. When there are no hourly rows, it falls back
 * to getV4Heart, which reads a single whole-day record.
 */
package com.galnelor.zeroner_pro.history.heartdetails;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnelor.zeroner_pro.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v4_hearthour;
import com.galnelor.zeroner_pro.history.heartdetails.data.HeartDayData;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.version_3.heartrate.F1HeartRateDetial;
import com.galnelor.zeroner_pro.moldel.version_3.heartrate.HeartRateDetial;

import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class HeartBiz {


	/**
	 * Returns five slots, one per range, summed over every record of the day; with no records all
	 * slots stay 0. A caught exception, such as bad JSON, stops the loop and returns whatever was
	 * summed so far.
	 */
	public int[] get51Times(long uid, int year, int month, int day) {
		Gson gson = new Gson();
		int[] datas = new int[5];
		String dataFrom = UserConfig.getInstance().getSleepDevice();
		try {
			List<TB_heartrate_data> list = DataSupport.where("uid=? and year=? and month=? and day=? and data_from=?", String.valueOf(uid), "" + year, "" + month, "" + day, "" + dataFrom)
					.find(TB_heartrate_data.class);
			if (list.size() > 0) {
				for (TB_heartrate_data data : list) {
					// Records with an r6Hr key have six ranges, and their ranges two to six fill
					// slots 0 to 4; other records map ranges one to five straight onto the slots.
					if (new JSONObject(data.getDetail_data()).has("r6Hr")) {
						F1HeartRateDetial detial = gson.fromJson(data.getDetail_data(), F1HeartRateDetial.class);
						datas[0] += detial.getR2Time();
						datas[1] += detial.getR3Time();
						datas[2] += detial.getR4Time();
						datas[3] += detial.getR5Time();
						datas[4] += detial.getR6Time();
					} else {
						HeartRateDetial detial = gson.fromJson(data.getDetail_data(), HeartRateDetial.class);
						datas[0] += detial.getR1Time();
						datas[1] += detial.getR2Time();
						datas[2] += detial.getR3Time();
						datas[3] += detial.getR4Time();
						datas[4] += detial.getR5Time();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return datas;
	}

	/**
	 * 得到每小时对应的心率数据
	 */
	public List<TB_v3_heartRate_data_hours> getHeartHour(long uid, int year, int month, int day, String dataFrom) {
		// Rows come sorted by hours ascending, which getDayHeart relies on when it walks rows and
		// hours together.
		List<TB_v3_heartRate_data_hours> list = DataSupport.where("uid=? and year=? and month=? and day=? and data_from=?", String.valueOf(uid), String.valueOf(year), String.valueOf(month), String.valueOf(day), "" + dataFrom).order("hours").find(TB_v3_heartRate_data_hours.class);
		return list;
	}


	/**
	 * 解析1.0协议数据，每10分钟中取最大值
	 */
	public HeartDayData getDayHeart(long uid, int year, int month, int day, int maxHeart) {
		String dataFrom = UserConfig.getInstance().getSleepDevice();
		List<TB_v3_heartRate_data_hours> list = getHeartHour(uid, year, month, day, dataFrom);
		int listCount = list.size();
		HeartDayData dayData = new HeartDayData();
		if (listCount > 0) {
			int num = 0;
			int total = 0;
			int totalNum = 0;
			int last = 0;
			Gson gson = new Gson();
			// Walks hours 0 to 23 with num pointing at the next unread row. An hour with no row is
			// skipped and its six slots stay 0; the loop ends once every row is used.
			for (int i = 0; i < 24; i++) {
				if (num <= listCount - 1) {
					if (i >= list.get(num).getHours()) {
						if (i == list.get(num).getHours()) {
							String detail_data = list.get(num).getDetail_data();
							List<Integer> lists = gson.fromJson(detail_data, new TypeToken<List<Integer>>() {
							}.getType());
							int size = lists.size();
							// Each hour's readings split into six groups of ten, and slot i*6+j
							// keeps the group's highest valid reading. For example, readings 20 to
							// 29 of hour 9 go to slot 56. A reading counts if it is over 30, at
							// most maxHeart and under 200.
							for (int j = 0; j < 6; j++) {
								for (int z = j * 10; z < j * 10 + 10 && z < size; z++) {
									if (lists.get(z) != null && lists.get(z) > 30 && lists.get(z) <= maxHeart && lists.get(z) < 200) {
										// The day average uses every valid reading, not only the
										// group maxima.
										total += lists.get(z);
										++totalNum;
										if (lists.get(z) > dayData.getHeart()[(i * 6 + j)]) {
											dayData.getHeart()[(i * 6 + j)] = lists.get(z);
											last = lists.get(z);
										}
									}
								}
								// aveHeart[1] tracks the lowest group maximum above 30 and
								// aveHeart[2] the highest; while [1] is still 0 it takes whatever
								// the group holds.
								if (dayData.getAveHeart()[1] == 0 ||
										dayData.getHeart()[(i * 6 + j)] < dayData.getAveHeart()[1] &&
												dayData.getHeart()[(i * 6 + j)] > 30) {
									dayData.getAveHeart()[1] = dayData.getHeart()[(i * 6 + j)];
								}

								if (dayData.getHeart()[(i * 6 + j)] > dayData.getAveHeart()[2]) {
									dayData.getAveHeart()[2] = dayData.getHeart()[(i * 6 + j)];
								}
							}
							++num;
						} else {
							if (num >= listCount) {
								break;
							} else {
								num++; i--;// a second row of an hour already read: skip it, look at this hour again
							}
						}
					}
				} else {
					break;
				}
			}
			if (totalNum > 0) {
				dayData.getAveHeart()[0] = total / totalNum;
			}

			// last is the most recent reading that raised a group maximum.
			dayData.setLastHeart(last);
		} else {
			dayData = getV4Heart(uid, year, month, day, maxHeart, dataFrom);
		}
		return dayData;
	}

	/**
	 * 解析2.0协议数据，每10分钟中取最大值
	 */
	private HeartDayData getV4Heart(long uid, int year, int month, int day, int maxHeart, String dataFrom) {
		//心率上限定为200
		if (maxHeart > 200) {
			maxHeart = 200;
		}
		List<TB_v4_hearthour> list = DataSupport.where("uid=? and year=? and month=? and day=? and data_from=?",
				String.valueOf(uid), String.valueOf(year), String.valueOf(month), String.valueOf(day), dataFrom + "")
				.find(TB_v4_hearthour.class);

		HeartDayData dayData = new HeartDayData();
		if (list.size() > 0) {
			// Only the first matching record is read, taken as one reading per minute, so at most
			// 1440 readings are used.
			String detail = list.get(0).getDetail();
			Gson gson = new Gson();
			List<Integer> lists = gson.fromJson(detail, new TypeToken<List<Integer>>() {
			}.getType());
			int count = lists.size();
			int num = 1;
			int totalNum = 0;
			int total = 0;
			int minHe = 0;
			int maxHe = 0;
			int pos = 0;
			for (int i = 0; i < count && i < 24 * 60; i++) {
				// A reading must exceed 35 and stay strictly below the capped maxHeart.
				if (lists.get(i) != null && lists.get(i) > 35 && lists.get(i) < maxHeart) {
					int nowHe = lists.get(i);
					if (nowHe > dayData.getHeart()[pos]) {
						dayData.getHeart()[pos] = nowHe;
						// minHe and maxHe follow only readings that raised their group's maximum.
						if (minHe == 0) {
							minHe = nowHe;
						} else {
							if (nowHe < minHe) {
								minHe = nowHe;
							}
						}
						if (nowHe > maxHe) {
							maxHe = nowHe;
						}
					}
				}

				// num runs one ahead of i, so a group closes after readings 0 to 9, then 10 to 19,
				// and so on. For example, i=9 gives num=10 and moves pos to 1. A group's maximum
				// joins the average only when it is above 0.
				if (num % 10 == 0) {
					if (dayData.getHeart()[pos] > 0) {
						total += dayData.getHeart()[pos];
						++totalNum;
					}
					++pos;
				}
				++num;
			}

			if (totalNum > 0) {
				dayData.getAveHeart()[0] = (total / totalNum);
			} else {
				dayData.getAveHeart()[0] = 0;
			}
			dayData.getAveHeart()[1] = minHe;
			dayData.getAveHeart()[2] = maxHe;
		}
		return dayData;
	}
}
