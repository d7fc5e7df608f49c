// Stand-in for a Glide manager internal (the event TaskRunnable kind 0 posts to its sink), named as the
// shrunk build's code names it (the member is not public in the served Glide); used only by
// app.dispatch.TaskRunnable.
package com.bumptech.glide.manager;

public class s_2 {
}
