// Stand-in for achartengine's BarChart: only the bar type enum, written for this app's calls.
package org.achartengine.chart;

public class BarChart {
	public enum Type {
		DEFAULT
	}
}
