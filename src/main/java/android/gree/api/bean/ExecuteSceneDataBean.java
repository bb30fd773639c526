/*
 * Pairs a CmdDbBean with an IExecuteSceneResultListener so the two travel as one object. The
 * constructor and setters store the references as given, without null checks.
 */
package android.gree.api.bean;

import android.gree.Interface.IExecuteSceneResultListener;

public class ExecuteSceneDataBean {
	
	
	private CmdDbBean cmdBean;
	
	
	private IExecuteSceneResultListener listener;
	
	public CmdDbBean getCmdBean() {
		return cmdBean;
	}

	public void setCmdBean(CmdDbBean cmdBean) {
		this.cmdBean = cmdBean;
	}

	public IExecuteSceneResultListener getListener() {
		return listener;
	}

	public void setListener(IExecuteSceneResultListener listener) {
		this.listener = listener;
	}

	public ExecuteSceneDataBean(CmdDbBean cmdBean,IExecuteSceneResultListener listener){
		
		
		
		this.cmdBean=cmdBean;
		this.listener=listener;
	}

}
