/*
 * Stand-in for the maker's ad SDK (app.pnd.adshandler), an ad service that is not rebuilt here;
 * the app only makes one.
 */
package app.pnd.adshandler;

public class PromptHander {
}
