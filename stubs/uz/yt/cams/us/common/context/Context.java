package uz.yt.cams.us.common.context;

/**
 * Stand-in for the maker's PKI call context, which cannot be had: it carries nothing.
 */
public class Context {
}
