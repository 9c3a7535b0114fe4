#!/usr/bin/env bash
# Maven puts no AAR on a class path: for each dependency that Maven reports missing as a jar,
# fetch the AAR of the same coordinates, and install its classes.jar as that jar. Loops until
# nothing is missing. Run before Maven (by .ci/run and the README's commands).
set -u
cd "$(dirname "$0")/.."
MVN="mvn -B -q"
for round in $(seq 1 30); do
  out=$(mvn -B dependency:resolve -Dclassifier= -DincludeScope=test 2>&1)
  missing=$(printf '%s\n' "$out" | grep -oE '[A-Za-z0-9_.-]+:[A-Za-z0-9_.-]+:jar:[A-Za-z0-9_.+-]+' | sort -u | grep -v "^com.dravovio.app:fileup:" |
    while IFS=: read -r g a t v; do
      f="$HOME/.m2/repository/${g//.//}/$a/$v/$a-$v.jar"; [ -f "$f" ] || echo "$g:$a:$v"; done)
  if [ -z "$missing" ]; then
    printf '%s\n' "$out" | grep -q 'BUILD SUCCESS' || { printf '%s\n' "$out" | grep -E 'ERROR' | head -20; exit 1; }
    # A dependency whose jar resolves may still ship as an AAR with resources (Glide): resources.py reads its AAR.
    sed -nE 's#.*<groupId>([^<]+)</groupId><artifactId>([^<]+)</artifactId><version>([^<$]+)</version>.*#\1 \2 \3#p' pom.xml |
      while read -r g a v; do d="$HOME/.m2/repository/${g//.//}/$a/$v"
        if grep -qs '<packaging>aar</packaging>' "$d/$a-$v.pom" && [ ! -f "$d/$a-$v.aar" ]; then
          $MVN dependency:get -Dtransitive=false -Dartifact="$g:$a:$v:aar" >/dev/null 2>&1 && echo "install-aars: $g:$a:$v:aar"
        fi; done
    echo "install-aars: all dependencies resolved"; exit 0
  fi
  for gav in $missing; do
    IFS=: read -r g a v <<<"$gav"
    $MVN dependency:get -Dtransitive=false -Dartifact="$g:$a:$v:aar" >/dev/null 2>&1 || { echo "install-aars: no AAR for $gav"; continue; }
    dir=$(mktemp -d)
    unzip -q -o "$HOME/.m2/repository/${g//.//}/$a/$v/$a-$v.aar" classes.jar -d "$dir" 2>/dev/null ||
      (cd "$dir" && mkdir -p e && jar cf classes.jar -C e .)
    $MVN install:install-file -Dfile="$dir/classes.jar" -DgroupId="$g" -DartifactId="$a" -Dversion="$v" \
      -Dpackaging=jar -DgeneratePom=false >/dev/null && echo "install-aars: $gav"
    rm -rf "$dir"
  done
done
echo "install-aars: still missing after 30 rounds"; exit 1
