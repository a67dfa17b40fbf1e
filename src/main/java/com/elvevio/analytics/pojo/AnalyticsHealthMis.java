/*
 * Flags drops in the day 0 analytics figures against the average of the two older dashboards held
 * in the Day7 and Day14 fields. compute first averages the older dashboards' success rate,
 * transactions per user, transaction count, success count and success amount. It then compares
 * each average with the day 0 dashboard and sets one boolean flag per metric. The averages and
 * flags are plain fields, so a caller sets the three dashboards, calls compute, and then reads the
 * flags or averages.
 */
package com.elvevio.analytics.pojo;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AnalyticsHealthMis implements Serializable{
	private static final Logger logger = Logger.getLogger(AnalyticsHealthMis.class.getName());

	private AnalyticsDash analyticsDashDay0;
	private AnalyticsDash analyticsDashDay7;
	private AnalyticsDash analyticsDashDay14;
	
	/**
	 * Averages use long integer division, so (7 + 8) / 2 gives 7. They keep their previous values
	 * whenever compute cannot recompute them.
	 */
	private long avgSucessRate; 
	private long avgTxnPerUser; 
	private long avgTxnCount;
	private long avgSucessCount;
	private long avgSucessAmount;
	
	/**
	 * Each flag is written on every compute call. It is false unless its metric fell by more than
	 * the threshold.
	 */
	private boolean sucessRateDropped;
	private boolean avgTxnPerUserIsHigh;
	private boolean txnCountDropped;
	private boolean sucessCountDropped;
	private boolean sucessAmountDropped;
	
	/**
	 * Uses a threshold of 20, applied as points for success rate and as percent for the other
	 * metrics.
	 */
	public void compute(){
		compute(20);
	}
	public void compute(int threshold){
		// If either older dashboard is null, the averages are not recomputed. The comparisons
		// below then use whatever the fields already hold: zero by default, or values from the
		// setters.
		if(this.getAnalyticsDashDay7() != null && this.getAnalyticsDashDay14() != null) {
			avgSucessRate = (this.getAnalyticsDashDay7().getSucessRate() +this.getAnalyticsDashDay14().getSucessRate() ) /2;
			// A -1 from either dashboard skips this average and leaves avgTxnPerUser as it was.
			// avgSucessAmount is guarded the same way below.
			if(this.getAnalyticsDashDay7().getTxnPerUser() !=-1 && this.getAnalyticsDashDay14().getTxnPerUser()!=-1)
				avgTxnPerUser = (this.getAnalyticsDashDay7().getTxnPerUser() + this.getAnalyticsDashDay14().getTxnPerUser())/2;
			avgTxnCount = (this.getAnalyticsDashDay7().getTotalTxn() + this.getAnalyticsDashDay14().getTotalTxn())/2;
			avgSucessCount = (this.getAnalyticsDashDay7().getSucessCount() + this.getAnalyticsDashDay14().getSucessCount())/2;
			if(this.getAnalyticsDashDay7().getSucessAmount() !=-1 && this.getAnalyticsDashDay14().getSucessAmount() !=-1)
				avgSucessAmount = (this.getAnalyticsDashDay7().getSucessAmount() + this.getAnalyticsDashDay14().getSucessAmount())/2;
		}
		// analyticsDashDay0 is read without a null check, so it must be set before compute.
		// Success rate is compared by absolute difference: an average of 90 and a day 0 rate of 75
		// give a change of 15, which is not above 20, so the flag is false.
		if(this.analyticsDashDay0.getSucessRate() < avgSucessRate) {
			long change = avgSucessRate - this.analyticsDashDay0.getSucessRate();
			logger.log(Level.INFO, "sucessRateDropped change: {0}", change);
			if(change > threshold)
				setSucessRateDropped(true);
			else
				setSucessRateDropped(false);
		} else
			setSucessRateDropped(false);
		// Both values must be above zero, so a zero or -1 figure clears the flag. The change is a
		// percentage of the average: an average of 10 and a day 0 value of 7 give 3*100/10 = 30,
		// which is above 20, so the flag is set.
		if(avgTxnPerUser >0 && this.analyticsDashDay0.getTxnPerUser() >0) {
			if(this.analyticsDashDay0.getTxnPerUser() < avgTxnPerUser){
				long change = (avgTxnPerUser - this.analyticsDashDay0.getTxnPerUser()) * 100 / avgTxnPerUser;
				logger.log(Level.INFO, "avgTxnPerUserIsHigh change: {0}", change);
				if(change > threshold)
					setAvgTxnPerUserIsHigh(true);
				else
					setAvgTxnPerUserIsHigh(false);
			} else
				setAvgTxnPerUserIsHigh(false);
		} else
			setAvgTxnPerUserIsHigh(false);
		// Same percentage rule. Dashboard counts of 100 and 120 average to 110, and a day 0 count
		// of 80 gives 30*100/110 = 27 after truncation. That is above 20, so txnCountDropped is
		// set.
		if(avgTxnCount >0 && this.analyticsDashDay0.getTotalTxn() >0) {
			if(this.analyticsDashDay0.getTotalTxn() < avgTxnCount){
				long change = (avgTxnCount - this.analyticsDashDay0.getTotalTxn()) * 100 / avgTxnCount;
				logger.log(Level.INFO, "txnCountDropped change: {0}", change);
				// The comparison is strictly greater, so a change of exactly the threshold leaves
				// the flag false.
				if(change > threshold)
					setTxnCountDropped(true);
				else
					setTxnCountDropped(false);
			} else
				setTxnCountDropped(false);
		} else
			setTxnCountDropped(false);
		// Same guard and percentage rule as the transaction count, applied to successful
		// transactions.
		if(avgSucessCount >0 && this.analyticsDashDay0.getSucessCount() >0) {
			if(this.analyticsDashDay0.getSucessCount() < avgSucessCount){
				long change = (avgSucessCount - this.analyticsDashDay0.getSucessCount()) * 100 / avgSucessCount;
				logger.log(Level.INFO, "sucessCountDropped change: {0}", change);
				if(change > threshold)
					setSucessCountDropped(true);
				else
					setSucessCountDropped(false);
			} else
				setSucessCountDropped(false);
		} else
			setSucessCountDropped(false);
		// Same rule for success amount. The multiplication by 100 happens in long arithmetic
		// before the division.
		if(avgSucessAmount >0 && this.analyticsDashDay0.getSucessAmount() >0) {
			if(this.analyticsDashDay0.getSucessAmount() < avgSucessAmount){
				long change = (avgSucessAmount - this.analyticsDashDay0.getSucessAmount()) * 100 / avgSucessAmount;
				logger.log(Level.INFO, "sucessAmountDropped change: {0}", change);
				if(change > threshold)
					setSucessAmountDropped(true);
				else
					setSucessAmountDropped(false);
			} else
				setSucessAmountDropped(false);
		} else
			setSucessAmountDropped(false);
	}
	/**
	 * The getters and setters below expose the dashboards, averages and flags without any
	 * validation.
	 */
	public AnalyticsDash getAnalyticsDashDay0() {
		return analyticsDashDay0;
	}
	public AnalyticsDash getAnalyticsDashDay14() {
		return analyticsDashDay14;
	}
	public AnalyticsDash getAnalyticsDashDay7() {
		return analyticsDashDay7;
	}
	public long getAvgSucessAmount() {
		return avgSucessAmount;
	}
	public long getAvgSucessCount() {
		return avgSucessCount;
	}
	public long getAvgSucessRate() {
		return avgSucessRate;
	}
	public long getAvgTxnCount() {
		return avgTxnCount;
	}
	public long getAvgTxnPerUser() {
		return avgTxnPerUser;
	}
	public boolean isAvgTxnPerUserIsHigh() {
		return avgTxnPerUserIsHigh;
	}
	
	public boolean isSucessAmountDropped() {
		return sucessAmountDropped;
	}
	public boolean isSucessCountDropped() {
		return sucessCountDropped;
	}
	public boolean isSucessRateDropped() {
		return sucessRateDropped;
	}
	public boolean isTxnCountDropped() {
		return txnCountDropped;
	}
	public void setAnalyticsDashDay0(AnalyticsDash analyticsDashDay0) {
		this.analyticsDashDay0 = analyticsDashDay0;
	}
	
	public void setAnalyticsDashDay14(AnalyticsDash analyticsDashDay14) {
		this.analyticsDashDay14 = analyticsDashDay14;
	}
	
	public void setAnalyticsDashDay7(AnalyticsDash analyticsDashDay7) {
		this.analyticsDashDay7 = analyticsDashDay7;
	}
	public void setAvgSucessAmount(long avgSucessAmount) {
		this.avgSucessAmount = avgSucessAmount;
	}
	public void setAvgSucessCount(long avgSucessCount) {
		this.avgSucessCount = avgSucessCount;
	}
	public void setAvgSucessRate(long avgSucessRate) {
		this.avgSucessRate = avgSucessRate;
	}
	public void setAvgTxnCount(long avgTxnCount) {
		this.avgTxnCount = avgTxnCount;
	}
	public void setAvgTxnPerUser(long avgTxnPerUser) {
		this.avgTxnPerUser = avgTxnPerUser;
	}
	public void setAvgTxnPerUserIsHigh(boolean avgTxnPerUserIsHigh) {
		this.avgTxnPerUserIsHigh = avgTxnPerUserIsHigh;
	}
	
	public void setSucessAmountDropped(boolean sucessAmountDropped) {
		this.sucessAmountDropped = sucessAmountDropped;
	}
	public void setSucessCountDropped(boolean sucessCountDropped) {
		this.sucessCountDropped = sucessCountDropped;
	}
	public void setSucessRateDropped(boolean sucessRateDropped) {
		this.sucessRateDropped = sucessRateDropped;
	}
	public void setTxnCountDropped(boolean txnCountDropped) {
		this.txnCountDropped = txnCountDropped;
	}
	
}
