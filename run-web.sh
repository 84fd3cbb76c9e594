#!/usr/bin/env bash
# Starts the DM services stand-in (stubs/dm-services, http://127.0.0.1:18081/dm/, with the sample SVN
# repository in /tmp/dm-svn) and the web app in Jetty (http://127.0.0.1:18080/); Ctrl-C stops both.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -DskipTests package
mvn -q exec:java@dm-services &
trap 'kill $! 2>/dev/null' EXIT
mvn -q -DskipTests jetty:run-exploded
