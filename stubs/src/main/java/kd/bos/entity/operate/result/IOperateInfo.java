/* Stand-in of the host platform: a message an operation gives about one object. */
package kd.bos.entity.operate.result;

public interface IOperateInfo {
    String getMessage();
}
