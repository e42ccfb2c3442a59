package cn.xiaoneng.utils;

/**
 * 与NtLog同一个日志
 */
public class XNLOG extends NtLog {
}
