// Stand-in for LikeButton (com.github.like): told when the button is liked or unliked by a tap.
package com.github.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
