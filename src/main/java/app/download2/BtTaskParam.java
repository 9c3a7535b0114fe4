/*
 * Parameters for a BT task: a task key and a BtFile list added on top of TaskParam, whose six
 * constructor arguments are all passed null here.
 */
package app.download2;

import com.dravovio.dl.publish.BtFile;

import java.util.List;

public final class BtTaskParam extends TaskParam {

    public String taskKey;

    public List<BtFile> btFiles;

    public final String getTaskKey() {
        return this.taskKey;
    }

    @Override
    public String toString() {
        return "BtTaskParam(taskKey='" + this.taskKey + "', checkBtFiles=" + this.btFiles + ", baseTaskParam=" + super.toString() + ')';
    }

    protected BtTaskParam() {
        super(null, null, null, null, null, null);
    }
}
