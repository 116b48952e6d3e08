package performance.jd.jdreportperformance.proxycallback;

/** Supplies the app's language and site for reports. */
public interface ILanguageEnvProxy {
    String getLanguage();

    String getSiteId();
}
