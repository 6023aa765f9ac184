package app.constants2;

/**
 * 状态码
 */
public interface StatusCodes {
    // 空闲状态
    int STATE_IDLE = 0;
    // 激活状态
    int STATE_ACTIVE = 1;
    // 完成状态
    int STATE_DONE = 2;
}
