/*
 * Holds one session as a title plus three int values for start, end and interval alert. A new
 * instance starts with an empty title and all three values at zero, and each setter overwrites its
 * field with no checks.
 */
package dralenix.bean;

public class SessionBean {
	
	private String title = "";
	private int startSessionIn = 0;
	private int endSessionIn = 0;
	private int intervalAlert = 0;
	
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public String getTitle(){
		return this.title;
	}

	public void setStartSession(int startSessionIn){
		this.startSessionIn = startSessionIn;
	}
	
	public int getStartSession(){
		return this.startSessionIn;
	}

	
	public void setEndSession(int endSessionIn){
		this.endSessionIn = endSessionIn;
	}
	
	public int getEndSession(){
		return this.endSessionIn;
	}

	public void setIntervalAlert(int intervalAlert){
		this.intervalAlert = intervalAlert;
	}
	
	public int getIntervalAlert(){
		return this.intervalAlert;
	}
}
