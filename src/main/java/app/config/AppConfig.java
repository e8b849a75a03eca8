/*
 * Holds one static integer version code for the project.
 */
package app.config;

/**
 * 项目配置
 *
 */
public final class AppConfig {

    public static final Integer VERSION_CODE = 20220302;
}
