package b.e.a.a.j;

/**
 * 只执行一次的Runnable包装
 */
public class a_2 implements Runnable {
    public a_2(Runnable runnable, long delayMillis) {
        this.c = runnable;
        this.b = delayMillis;
    }

    public Runnable c;
    public long b;

    /**
     * Clears c only after a normal return, so a runnable that throws can run again on a later
     * call.
     */
    @Override
    public void run() {
        try {
            if (this.c != null) {
                this.c.run();
                this.c = null;
            }
        } catch (Throwable th) {
            // NoClassDefFoundError is swallowed silently. Other throwables are printed and never
            // rethrown.
            if (!(th instanceof NoClassDefFoundError)) {
                th.printStackTrace();
            }
        }
    }
}
